// Stand-in for the host application's workbench, which can't run here: its external browser
// prints the URL and hands it to SWT's Program.
package org.eclipse.ui;

import org.eclipse.swt.program.Program;

public class PlatformUI {

  public static IWorkbench getWorkbench() {
    return () -> () -> url -> {
      System.out.println(url);
      Program.launch(url.toString());
    };
  }
}
