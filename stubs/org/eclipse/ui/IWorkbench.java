// Stand-in for the host application's workbench.
package org.eclipse.ui;

import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public interface IWorkbench {

  IWorkbenchBrowserSupport getBrowserSupport();
}
