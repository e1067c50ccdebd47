/*
 * Opens the handbook for a signed-in user after confirming a current license. The account is
 * logged into the marketplace, the license for the handbook plugin is looked up, and only if it
 * exists and has not expired is the download started in a progress dialog. A missing or expired
 * license shows a message and then opens a checkout page in the external browser. Every failed
 * step ends the command with a dialog or a log entry.
 */
package com.pritevex.handbook.ui.handler;

import com.pritevex.handbook.ui.handler.runnable.HandbookDownloadRunnable;
import com.pritevex.marketplace.PritevexMarketplace;
import com.pritevex.marketplace.Stripe;
import com.pritevex.marketplace.model.License;
import com.pritevex.marketplace.model.Licenses;
import com.pritevex.marketplace.model.Plugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;

import net.openchrom.auth.Activator;
import net.openchrom.auth.IAuthenticationService;
import net.openchrom.auth.IUserAccount;

import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class ProcessorHandbookHandler {

  private static final Logger logger = Logger.getLogger(ProcessorHandbookHandler.class);

  @Execute
  public void execute(Shell shell) {
    IAuthenticationService authenticationService = Activator.getAuthenticationService();
    IUserAccount userAccount = authenticationService.getCurrentUser();
    // The account must be non-null and logged in; otherwise the else branch asks the user to sign
    // in.
    if(userAccount != null && userAccount.isLoggedIn()) {
      PritevexMarketplace pritevexMarketplace = new PritevexMarketplace();
      try {
        pritevexMarketplace.login(userAccount);
        // The session is checked after login instead of relying on an exception, so a login that
        // leaves the marketplace disconnected stops here.
        if(!pritevexMarketplace.isLoggedIn()) {
          openDialog(shell.getDisplay().getActiveShell(), "Failed to connect to marketplace.");
          return;
        }
        // Check license
        Licenses licenses = pritevexMarketplace.getLicenses();
        License license = licenses.getLicense(18); // Handbook Plugin ID = 18
        // The information dialog is modal, so the browser opens only after the user dismisses the
        // message.
        if(license == null) {
          openDialog(shell.getDisplay().getActiveShell(), "Please buy a license.");
          openCheckout(pritevexMarketplace);
          return;
        }
        if(license.hasExpired()) {
          openDialog(shell.getDisplay().getActiveShell(), "License has expired. Please renew.");
          openCheckout(pritevexMarketplace);
          return;
        }
      } catch(IOException e) {
        logger.error(e);
        return;
      } catch(PartInitException e) {
        logger.error(e);
        return;
      }
      // This is reached only with a valid, unexpired license; fork true runs the download off the
      // UI thread, and false makes it non-cancelable.
      ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
      try {
        IRunnableWithProgress runnable = new HandbookDownloadRunnable(pritevexMarketplace.getHandbookURL(), userAccount.getEmail());
        dialog.run(true, false, runnable);
      } catch(InvocationTargetException e) {
        // The runnable wraps its I/O errors, so the cause is logged.
        logger.warn(e.getCause());
      } catch(URISyntaxException e) {
        logger.warn(e);
      } catch(InterruptedException e) {
        logger.warn(e);
        // Catching InterruptedException clears the interrupt flag, so it is set again.
        Thread.currentThread().interrupt();
      } catch(IOException e) {
        logger.warn(e);
      }
    } else {
      openDialog(shell.getDisplay().getActiveShell(), "Please sign in.");
    }
  }

  private void openDialog(Shell activeShell, String message) {

    MessageDialog.openInformation(activeShell, "Marketplace", message);
  }

  /**
   * The checkout uses the same plugin ID as the license lookup; its exceptions propagate to the
   * catch blocks in execute.
   */
  private void openCheckout(PritevexMarketplace pritevexMarketplace) throws PartInitException, IOException {

    Plugin plugin = pritevexMarketplace.getPlugin(18);
    URL url = Stripe.getCheckoutURL(pritevexMarketplace, plugin);
    IWebBrowser webBrowser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
    webBrowser.openURL(url);
  }
}
