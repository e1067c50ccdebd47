package com.pritevex.handbook;

import com.pritevex.handbook.ui.handler.ProcessorHandbookHandler;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the host application's part: calls the handler with its shell, as the menu does.
 */
public class HandbookExample {

  public static void main(String[] args) {
    Display display = new Display();
    new ProcessorHandbookHandler().execute(new Shell(display));
    display.dispose();
  }
}
