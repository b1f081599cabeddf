package org.jpedal;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.objects.PdfPageData;

/**
 * Opens a PDF file and renders its pages, as images or into this panel; page numbers start at 1.
 */
public class PdfDecoder extends JPanel {

    /** display alignment that centres the page in the panel */
    private static final int CENTER = 2;

    private PDDocument document;
    private PDFRenderer renderer;
    private PdfPageData pageData;

    private float scaling = 1;
    private int alignment;
    private BufferedImage pageImage;

    /**
     * Pages are always rendered for display, so onscreen changes nothing.
     */
    public PdfDecoder(final boolean onscreen) {
    }

    /**
     * Fonts need no set-up: missing fonts are substituted when a page is rendered.
     */
    public static void init(final boolean fonts) {
    }

    /**
     * Fonts need no set-up: missing fonts are substituted when a page is rendered.
     */
    public static void setFontReplacements(final PdfDecoder decoder) {
    }

    public void openPdfFile(final String fileName) throws Exception {
        document = PDDocument.load(new File(fileName));
        renderer = new PDFRenderer(document);
        pageData = new PdfPageData(document);
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    public PdfPageData getPdfPageData() {
        return pageData;
    }

    /**
     * Scaling 1 renders a page at 72 dpi, one pixel per point of its crop box.
     */
    public void setPageParameters(final float scaling, final int pageNumber) {
        this.scaling = scaling;
    }

    public BufferedImage getPageAsImage(final int pageNumber) throws IOException {
        return renderer.renderImage(pageNumber - 1, scaling);
    }

    /**
     * Only single pages are shown; alignment 2 centres the page, any other value puts it top left.
     */
    public void setDisplayView(final int displayView, final int alignment) {
        this.alignment = alignment;
    }

    public void decodePage(final int pageNumber) throws IOException {
        pageImage = getPageAsImage(pageNumber);
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (pageImage != null) {
            int x = 0, y = 0;
            if (alignment == CENTER) {
                x = (getWidth() - pageImage.getWidth()) / 2;
                y = (getHeight() - pageImage.getHeight()) / 2;
            }
            g.drawImage(pageImage, x, y, null);
        }
    }
}
