/*
 * Tests the handbook command against the stub marketplace and sign-in service, which are steered
 * through system properties. The first test runs the handler twice, once with nobody signed in and
 * once signed in, while a repeating timer closes each "Marketplace" dialog and records its text.
 * It expects a sign-in message, then a license message, and no handbook. The other tests build a
 * two-page PDF and hand its file URL straight to the download runnable, then check the watermarked
 * output or the failure.
 */
package com.pritevex.handbook.ui.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pritevex.handbook.ui.handler.runnable.HandbookDownloadRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HandbookTest {

  /**
   * One Display for the whole class, so every test's shells belong to it and closeDialogs can find
   * them through getShells.
   */
  private static final Display display = new Display();
  /**
   * The file the assertions expect the download to write, in the same temp directory the settings
   * stub returns.
   */
  private final File handbook = new File(System.getProperty("java.io.tmpdir"), "openchrom-handbook.pdf");
  private final List<String> messages = new ArrayList<>();
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void deleteHandbook() {
    // Clears output from an earlier run, so assertFalse cannot pass or fail on a stale file and
    // the download test reads a freshly written one.
    handbook.delete();
  }

  @Test
  public void opensHandbookOnlyForSignedInUserWithLicense() throws IOException {
    Shell shell = new Shell(display);
    closeDialogs();
    // With the property unset, the sign-in stub has no current user, so the first call should stop
    // at sign-in.
    System.clearProperty("auth.email");
    new ProcessorHandbookHandler().execute(shell);
    // A handbook the marketplace would serve, so that a download past the license check shows.
    createPdf(new File(folder.getRoot(), "handbook.pdf"));
    // The folder URI ends in "/", so the stub resolves "handbook.pdf" to the file created just
    // above rather than to a sibling of the folder.
    System.setProperty("marketplace.url", folder.getRoot().toURI().toString());
    System.setProperty("auth.email", "user@example.com");
    new ProcessorHandbookHandler().execute(shell);
    // The license message comes only from the second call, because the stub's license map is
    // always empty.
    assertEquals(List.of("Please sign in.", "Please buy a license."), messages);
    assertFalse(handbook.exists());
  }

  @Test
  public void downloadsHandbookWithWatermarkOnEveryPage() throws Exception {
    File pdf = folder.newFile("handbook.pdf");
    createPdf(pdf);
    new HandbookDownloadRunnable(pdf.toURI().toURL(), "user@example.com").run(new NullProgressMonitor());
    try(PDDocument document = PDDocument.load(handbook)) {
      PDFTextStripper stripper = new PDFTextStripper();
      for(int page = 1; page <= 2; page++) {
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        // The diagonal watermark comes out in pieces, one line each.
        String text = stripper.getText(document).replaceAll("\\s", "");
        assertTrue(text, text.contains("Page" + page) && text.contains("user@example.com"));
      }
    }
  }

  @Test
  public void missingPdfFailsTheRunAndLeavesNoHandbook() throws Exception {
    URL missing = new File(folder.getRoot(), "missing.pdf").toURI().toURL();
    // The runnable reports failures wrapped in InvocationTargetException, so the real cause is
    // checked on the next line.
    InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> new HandbookDownloadRunnable(missing, "user@example.com").run(new NullProgressMonitor()));
    assertTrue(e.getCause() instanceof FileNotFoundException);
    assertFalse(handbook.exists());
  }

  /**
   * Closing the dialog lets the handler's blocking call return. The timer re-arms itself every 100
   * ms, but it runs only while an event loop dispatches on this display.
   */
  private void closeDialogs() {
    for(Shell dialog : display.getShells()) {
      if("Marketplace".equals(dialog.getText())) {
        readLabels(dialog);
        dialog.close();
      }
    }
    display.timerExec(100, this::closeDialogs);
  }

  private void readLabels(Composite composite) {
    for(Control control : composite.getChildren()) {
      // Empty labels are skipped, so only visible message text is recorded.
      if(control instanceof Label label && !label.getText().isEmpty()) {
        messages.add(label.getText());
      } else if(control instanceof Composite child) {
        readLabels(child);
      }
    }
  }

  private static void createPdf(File file) throws IOException {
    try(PDDocument document = new PDDocument()) {
      for(int page = 1; page <= 2; page++) {
        PDPage pdPage = new PDPage();
        document.addPage(pdPage);
        try(PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
          content.beginText();
          content.setFont(PDType1Font.HELVETICA, 12);
          // 72 points is one inch in from the left, and 700 is near the top of PDFBox's default
          // letter page, which is 792 points high.
          content.newLineAtOffset(72, 700);
          content.showText("Page " + page);
          content.endText();
        }
      }
      document.save(file);
    }
  }
}
