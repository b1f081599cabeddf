/*
 * Renders PDF pages to images with the JPedal decoder, each scaled to fit a given width and
 * height. The constructor opens one file and keeps its page count. getImage reads a page's crop
 * box, sets the smaller of the two axis scales on the decoder and renders that page. The static
 * methods open two PDFs and show their first pages side by side, either as decoder components in
 * one frame or as images in separate windows.
 */
package spj;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import jlab.graphics.DImage;
import jlab.graphics.DWindow;

import org.jpedal.PdfDecoder;
import org.jpedal.objects.PdfPageData;

public class PDFFile {

    PdfDecoder decoder;
    int numPages;

    /**
     * Any exception is printed and swallowed, so a file that fails to open leaves numPages at 0
     * instead of throwing.
     */
    PDFFile(String fileName) {
      try{
        decoder = new PdfDecoder(true);
        PdfDecoder.init(true);
        PdfDecoder.setFontReplacements(decoder); // font rendering
        decoder.openPdfFile(fileName);
        numPages = decoder.getPageCount();
      } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns null when any step throws, since the exception is only printed.
     */
    BufferedImage getImage(int pageNo, int width, int height) {
      BufferedImage img = null;
      try {
        PdfPageData pd = decoder.getPdfPageData();
        double sx = (double)width/pd.getCropBoxWidth(pageNo);
        double sy = (double)height/pd.getCropBoxHeight(pageNo);
        // The smaller scale keeps the aspect ratio and fits the whole page. A 612 by 792 crop box
        // into 300 by 400 gives sx ≈ 0.490 and sy ≈ 0.505, so 0.490 is set and the page renders at
        // about 300 by 388.
        decoder.setPageParameters((float)Math.min(sx,sy),pageNo);
        img = decoder.getPageAsImage(pageNo);
      } catch (Exception e) { e.printStackTrace(); }
      return img;
    }

    int getNumPages() {
      return numPages;
    }

    /**
     * Shows the first pages of two PDFs in a one-row, two-column frame, each scaled to the size of
     * its decoder component.
     */
    public static void mainX(String[] args) throws Exception {
        JFrame frame = new JFrame("cut2col (v 0.3) : J.Doe");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new GridLayout(1, 2));

        PdfDecoder decoder = new PdfDecoder(true);
        // Setup font mappings. These are required to be initialised if you wish to display some fonts.
        PdfDecoder.setFontReplacements(decoder);
        
        PdfDecoder decoder2 = new PdfDecoder(true);

        frame.add(decoder);
        frame.add(decoder2);
        // The frame is laid out and shown before decoding, so the getWidth and getHeight calls
        // below see the components' laid-out sizes.
        frame.pack();
        frame.setSize(700, 500);
        frame.setVisible(true);
        frame.repaint();

        PdfDecoder.init(true);
        decoder.openPdfFile("c:/temp/test-vac.pdf");
        decoder.getSize();

        // Page 1 is rendered at scale 1 only to learn its natural pixel size. The fit scale is the
        // smaller of component size over image size.
        decoder.setPageParameters(1.0f, 1);
        BufferedImage currentImage = decoder.getPageAsImage(1);
        double sx = (double)decoder.getWidth()/currentImage.getWidth();
        double sy = (double)decoder.getHeight()/currentImage.getHeight();
        System.out.println(sx+","+sy);
        decoder.setPageParameters((float)Math.min(sx,sy),1);

        decoder.setDisplayView(1,2);
        decoder.decodePage(1);

        PdfDecoder.init(true);
        decoder2.openPdfFile("c:/temp/in_1col.pdf");
        decoder2.getSize();

        decoder2.setPageParameters(1.0f, 1);
        BufferedImage currentImage2 = decoder2.getPageAsImage(1);
        sx = (double)decoder2.getWidth()/currentImage2.getWidth();
        sy = (double)decoder2.getHeight()/currentImage2.getHeight();
        System.out.println(sx+","+sy);
        decoder2.setPageParameters((float)Math.min(sx,sy),1);

        decoder2.setDisplayView(1,2);
        decoder2.decodePage(1);

        frame.repaint();
    }

    /**
     * Same comparison without a frame: each first page is fitted into 300 by 400 and its image is
     * handed to a new DWindow.
     */
    public static void mainY(String[] args) throws Exception {
        PdfDecoder decoder = new PdfDecoder(true);
        PdfDecoder.setFontReplacements(decoder);
        PdfDecoder decoder2 = new PdfDecoder(true);

        PdfDecoder.init(true);
        decoder.openPdfFile("c:/temp/test-vac.pdf");
        decoder.getSize();

        decoder.setPageParameters(1.0f, 1);
        BufferedImage currentImage = decoder.getPageAsImage(1);
        double sx = 300.0/currentImage.getWidth();
        double sy = 400.0/currentImage.getHeight();
        System.out.println(sx+","+sy);
        decoder.setPageParameters((float)Math.min(sx,sy),1);

        // Rendered again at the fitted scale, since the scale-1 image served only for measuring.
        currentImage = decoder.getPageAsImage(1);
        new DWindow(new DImage(currentImage));

        PdfDecoder.init(true);
        decoder2.openPdfFile("c:/temp/in_1col.pdf");
        decoder2.getSize();

        decoder2.setPageParameters(1.0f, 1);
        BufferedImage currentImage2 = decoder2.getPageAsImage(1);
        sx = 300.0/currentImage2.getWidth();
        sy = 400.0/currentImage2.getHeight();
        System.out.println(sx+","+sy);
        decoder2.setPageParameters((float)Math.min(sx,sy),1);

        currentImage = decoder2.getPageAsImage(1);
        new DWindow(new DImage(currentImage));
    }

    public static void main(String[] args) {
      PDFFile file1 = new PDFFile("c:/temp/t.pdf");
      PDFFile file2 = new PDFFile("c:/temp/t_1col.pdf");
      new DWindow(new DImage(file1.getImage(1,300,400)));
      new DWindow(new DImage(file2.getImage(1,300,400)));
    }
}
