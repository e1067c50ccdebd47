/*
 * Downloads the handbook PDF, stamps every page with a faint diagonal text watermark, saves the
 * result to the system temp folder and opens it with the platform's default program. In run, a
 * one-page watermark PDF is written to a temp file first. That file is then laid as a background
 * overlay under every page of the downloaded document, and the result is saved under a fixed name.
 * Both temp files are replaced on each run.
 */
package com.pritevex.handbook.ui.handler.runnable;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;

import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;
import org.eclipse.chemclipse.support.settings.ApplicationSettings;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.program.Program;

public class HandbookDownloadRunnable implements IRunnableWithProgress {

  /**
   * These are fixed paths, deleted and rewritten on every run.
   */
  private String tempFolder = ApplicationSettings.getSystemTmpDirectory().getAbsolutePath();
  private String dynamicWatermark = tempFolder + "/dynamic-watermark.pdf";
  private String watermarked = tempFolder + "/openchrom-handbook.pdf";
  private URL url;
  private String watermark;

  public HandbookDownloadRunnable(URL url, String watermark) {
    this.url = url;
    this.watermark = watermark;
  }

  @Override
  public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

    monitor.beginTask("Downloading personalized handbook...", IProgressMonitor.UNKNOWN);
    // The whole document is loaded from the stream, and both resources are closed after saving.
    try(InputStream is = new BufferedInputStream(url.openStream()); PDDocument document = PDDocument.load(is)) {
      createDynamicWatermark(watermark);
      applyWatermark(document);
      File handbook = new File(watermarked);
      // An earlier handbook is removed so that save writes a fresh file.
      if(handbook.exists()) {
        handbook.delete();
      }
      document.save(watermarked);
    } catch(FileNotFoundException e) {
      throw new InvocationTargetException(e);
    } catch(IOException e) {
      throw new InvocationTargetException(e);
    }
    monitor.done();
    // This runs only after a successful save, since any exception leaves run earlier.
    Program.launch(watermarked);
  }

  private void createDynamicWatermark(String watermark) throws IOException {
    PDDocument dynamicWatermarkDocument = new PDDocument();
    PDPage page = new PDPage();
    dynamicWatermarkDocument.addPage(page);
    PDFont font = PDType1Font.HELVETICA;
    float fontSize = 32;
    int offset = 64;
    try(PDPageContentStream contentStream = new PDPageContentStream(dynamicWatermarkDocument, page)) {
      contentStream.beginText();
      // The text line is rotated 45 degrees about the origin and shifted by the negative page
      // width, so the offset below moves the text diagonally across the page.
      Matrix matrix = Matrix.getRotateInstance(Math.toRadians(45), 0, 0);
      matrix.translate(0, -page.getMediaBox().getWidth());
      contentStream.setTextMatrix(matrix);
      // getStringWidth gives thousandths of a unit at size 1. For example, widths summing to 9000
      // give 9, which puts the start at x = 9 + 128 = 137 and y = 612 - 9 = 603 on the default
      // 612-point-wide page.
      float watermarkWidth = font.getStringWidth(watermark) / 1000;
      contentStream.newLineAtOffset(watermarkWidth + (offset * 2), page.getMediaBox().getWidth() - watermarkWidth);
      contentStream.setFont(font, fontSize);
      contentStream.setNonStrokingColor(Color.LIGHT_GRAY);
      PDExtendedGraphicsState extendedGraphicsState = new PDExtendedGraphicsState();
      // The alpha applies to fills, so the light gray text is drawn at quarter opacity.
      float opacity = 0.25f;
      extendedGraphicsState.setNonStrokingAlphaConstant(opacity);
      contentStream.setGraphicsStateParameters(extendedGraphicsState);
      contentStream.showText(watermark);
      contentStream.endText();
    }
    File dynamicWatermarkFile = new File(dynamicWatermark);
    if(dynamicWatermarkFile.exists()) {
      dynamicWatermarkFile.delete();
    }
    dynamicWatermarkDocument.save(dynamicWatermark);
    dynamicWatermarkDocument.close();
  }

  private void applyWatermark(PDDocument document) throws IOException {

    try(Overlay overlay = new Overlay()) {
      overlay.setInputPDF(document);
      // BACKGROUND places the watermark beneath each page's own content, so the handbook text
      // stays readable.
      overlay.setOverlayPosition(Overlay.Position.BACKGROUND);
      // This reads the file written by createDynamicWatermark, so that method must run first, and
      // its single page is reused for every page.
      overlay.setAllPagesOverlayFile(dynamicWatermark);
      // The empty map means no page-specific overlays; the document is modified in place and run
      // saves it afterwards.
      overlay.overlay(new HashMap<>());
    }
  }
}
