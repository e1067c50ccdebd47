// Stand-in for the workbench's browser support.
package org.eclipse.ui.browser;

public interface IWorkbenchBrowserSupport {

  IWebBrowser getExternalBrowser();
}
