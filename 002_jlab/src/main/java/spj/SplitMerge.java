/*
 * Cuts each PDF page into up to four boxes, the left and right columns or their upper and lower
 * halves, and writes each kept box as its own cropped page of a new PDF through iText. Margins,
 * column mode and the blank test come from Main's input panel, which split locks and points at
 * each page in turn. It also fills the panel's i2o and o2i page maps and drives the progress bar
 * and cancel button on the event thread.
 */
package spj;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;

import javax.swing.SwingUtilities;

import jlab.graphics.DImage;

public class SplitMerge {
  /**
   * 14.17 points is half a centimetre at 72 points per inch (0.5 / 2.54 × 72).
   */
  final static float HALF_CM = 14.17F ;

  /**
   * ov, in PDF units, is how far each half box reaches past the column's middle. The method ends
   * on invokeAndWait, which throws if called on the event thread, so split must run on another
   * thread.
   */
  static void split(String in, String out, Main main, int curPageNo, double ov) throws Exception {
    SwingUtilities.invokeLater(() -> main.btnCancel.setEnabled(true));
    main.isCancelled=false;
    Main.PDFPanel pdfPanel = main.inPdfPanel;
    PdfReader reader = new PdfReader(in);
    int numPages = reader.getNumberOfPages();
    // Page 1's crop box is widened to the union of all crop boxes and becomes the Document's
    // initial page size.
    Rectangle ps = reader.getCropBox(1);
    float d;
    for (int i = 2; i <= numPages; i++) {
      Rectangle ps0 = reader.getCropBox(i);
      if ((d=ps0.getLeft())<ps.getLeft()) ps.setLeft(d);
      if ((d=ps0.getRight())>ps.getRight()) ps.setRight(d);
      if ((d=ps0.getBottom())<ps.getBottom()) ps.setBottom(d);
      if ((d=ps0.getTop())>ps.getTop()) ps.setTop(d);
    }
    Document document = new Document(ps);
    PdfWriter writer = PdfWriter.getInstance(document,new FileOutputStream(out));
    PdfContentByte ctb = null;
    pdfPanel.i2o.clear();
    pdfPanel.o2i.clear();
    int oPageNo = 1;
    SwingUtilities.invokeLater(() -> main.pbar.setMaximum(numPages));
    for (int i = 1; i <= numPages; i++) {
      // The runnable reads main.progress when it runs, so the bar may show a later page than this
      // i.
      main.progress=i;
      SwingUtilities.invokeLater(new Runnable() { public void run() { main.pbar.setValue(main.progress); } });
      // Cancel is checked once per input page, and the pages written so far are still closed into
      // the output below.
      if (main.isCancelled) break;
      // The page is shown and measured with the panel's paint held off, so a repaint or resize
      // cannot rescale its image or bounds halfway through.
      synchronized (pdfPanel) {
        pdfPanel.showPage(i,false);
        Rectangle box = reader.getCropBox(i);
        double mlL = pdfPanel.getLLMargin(box.getWidth());
        double mrL = pdfPanel.getLRMargin(box.getWidth());
        double mlR = pdfPanel.getRLMargin(box.getWidth());
        double mrR = pdfPanel.getRRMargin(box.getWidth());
        double mt = pdfPanel.getLTMargin(box.getHeight());
        double mb = pdfPanel.getLBMargin(box.getHeight());
        double outH = (box.getTop()-box.getBottom()-mt-mb)/2;
        double left[] = {mlL,mlL,mlR,mlR};
        double right[] = {mrL,mrL,mrR,mrR};
        // Indexes 0 and 2 are the whole or upper boxes of the left and right column, and 1 and 3
        // are the lower halves. Example: height 792, mt = mb = 36 and ov = 14.17 give outH = 360.
        // The upper half then ends at pb + 381.83 and the lower half at pt − 381.83 = pb + 410.17,
        // so the two overlap by 28.34.
        double top[] = {mt,mt+outH-ov,mt,mt+outH-ov};
        double bottom[] = {mb+(pdfPanel.halfColumn()?outH-ov:0),mb,mb+(pdfPanel.halfColumn()?outH-ov:0),mb};
        double pl = box.getLeft();
        double pb = box.getBottom();
        double pr = box.getRight();
        double pt = box.getTop();
        Rectangle cropBoxes[] = new Rectangle[left.length];
        for (int k = 0; k < left.length; k++)
        cropBoxes[k] = new Rectangle((float)(pl+left[k]), (float)(pb+bottom[k]), (float)(pr-right[k]),(float)( pt-top[k]));
        if (i>1) document.setPageSize(box);
        // Maps the input page to the output number its first box would take; if every box is
        // skipped, that number belongs to the next box written.
        pdfPanel.i2o.put(new Integer(i),new Integer(oPageNo));
        for (int k = 0; k < left.length; k++) {
          if (k == 1 || k == 3) {
            if (!pdfPanel.halfColumn()) continue;
          }
          if (k == 2 || k == 3) {
            if (pdfPanel.oneColumnPage()) continue;
          }
          if (blankPage(pdfPanel,k)) continue;
          // The crop box is set before newPage, since iText applies it to the page started next.
          writer.setCropBoxSize(cropBoxes[k]);
          // The document is opened when the first box is written, whichever page and box that is.
          if (ctb == null) {
            document.open();
            ctb = writer.getDirectContent();
          }
          document.newPage();
          pdfPanel.o2i.put(new Integer(oPageNo++),new int[] { i, k });
          PdfImportedPage page = writer.getImportedPage(reader, i);
          // The imported page is moved to its media box's origin, where the crop boxes were measured.
          ctb.addTemplate(page, 1, 0, 0, 1, page.getBoundingBox().getLeft(), page.getBoundingBox().getBottom());
        }
      }
    }
    SwingUtilities.invokeLater(() -> main.pbar.setValue(0));
    SwingUtilities.invokeLater(() -> main.btnCancel.setEnabled(false));
    document.close();
    writer.close();
    reader.close();
    SwingUtilities.invokeAndWait(() -> main.showInPage(curPageNo));
  }

 /**
  * Box k counts as blank when every pixel of its region in the panel's current image has a grey
  * within 1 of the region's centre grey. It uses pb[pn] of the page shown, so showPage must come
  * first.
  */
 static boolean blankPage(Main.PDFPanel pdfPanel,int k) {
    int pn = pdfPanel.pn;
    int left=0,right=0,top=0,bottom=0;
    int mid = (int)(pdfPanel.pb[pn].lt+pdfPanel.pb[pn].lb)/2;
    if (k==0||k==1) {
      left = (int)pdfPanel.pb[pn].ll;
      right = (int)pdfPanel.pb[pn].lr;
    }
    if (k==2||k==3) {
      left = (int)pdfPanel.pb[pn].rl;
      right = (int)pdfPanel.pb[pn].rr;
    }
    if (k==0||k==2) {
      top = (int)pdfPanel.pb[pn].lt;
      bottom = pdfPanel.halfColumn() ? mid : (int)pdfPanel.pb[pn].lb;
    }
    if (k==1||k==3) {
      bottom = (int)pdfPanel.pb[pn].lb;
      top = pdfPanel.halfColumn() ? mid : (int)pdfPanel.pb[pn].lt;
    }
    int sum = 0;
    int[][] pixmap = pdfPanel.getPixmap();
    // The bounds are in pixels of the image they were measured on (pw by ph), and the page may have
    // been rendered again since at another panel size.
    double sx = pixmap.length / pdfPanel.pb[pn].pw, sy = pixmap[0].length / pdfPanel.pb[pn].ph;
    // Example: bounds measured on a 600 pixel wide image with a 900 wide pixmap give sx = 1.5, so
    // left 100 becomes 150.
    left = (int)(left*sx); right = (int)(right*sx); top = (int)(top*sy); bottom = (int)(bottom*sy);
    // A peak at the page's edge can put a bound just outside the image.
    left = Math.max(0, left);
    right = Math.min(pixmap.length - 1, right);
    int c = getGrey(pixmap[(left+right)/2][(top+bottom)/2]);
    // If top exceeds bottom, the inner loop runs zero times and the box counts as blank.
    for (int x = left; x <= right; x++)
      for (int y = top; y <= bottom; y++) {
        if (Math.abs(getGrey(pixmap[x][y])-c)>1) return false;
      }
    return true;
  }

  /**
   * Integer mean of the three channels, e.g. (255, 255, 254) gives 764 / 3 = 254.
   */
  private static int getGrey(int c) {
    int r = DImage.getR(c);
    int g = DImage.getG(c);
    int b = DImage.getB(c);
    return (r+g+b)/3;
  }

  static Rectangle pageBox(String file, int pageNo) throws Exception {
    PdfReader reader = new PdfReader(file);
    Rectangle box = reader.getCropBox(pageNo);
    reader.close(); 
    return box;
  }

  static String toString(Rectangle box) {
    String out="";
    out+= "["; 
    out+= box.getLeft()+" : ";
    out+= box.getBottom()+" : ";
    out+= box.getRight()+" : ";
    out+= box.getTop();
    out+= "]";
    return out;
  }
}
