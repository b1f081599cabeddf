package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * Page boxes of an open document, read from its pages (the crop box as shown, within the media box);
 * page numbers start at 1.
 */
public class PdfPageData extends PageData implements PdfObjectContext {

    /**
     * Package-visible so that PageBoxes can share the same document.
     */
    final PDDocument document;

    public PdfPageData(final PDDocument document) {
        this.document = document;
    }

    PDPage getPage(final int page) {
        // Pages are numbered from 1 here and from 0 in PDFBox. Page 0, or a page past the last
        // one, is out of range.
        return document.getPage(page - 1);
    }

    /**
     * PDPage.getCropBox is already clipped to the media box.
     */
    public float getCropBoxX(final int page) {
        return getPage(page).getCropBox().getLowerLeftX();
    }

    @Override
    public float getCropBoxY(final int page) {
        return getPage(page).getCropBox().getLowerLeftY();
    }

    public float getCropBoxWidth(final int page) {
        return document.getPage(page - 1).getCropBox().getWidth();
    }

    public float getCropBoxHeight(final int page) {
        return document.getPage(page - 1).getCropBox().getHeight();
    }

    public float getMediaBoxWidth(final int page) {
        return getPage(page).getMediaBox().getWidth();
    }

    @Override
    public float getMediaBoxHeight(final int page) {
        return getPage(page).getMediaBox().getHeight();
    }

    @Override
    public int getX(final int page) {
        // The cast truncates toward zero: 12.7 becomes 12, and -0.5 becomes 0.
        return (int) getCropBoxX(page);
    }

    @Override
    public int getY(final int page) {
        return (int) getCropBoxY(page);
    }

    @Override
    public int getWidth(final int page) {
        return (int) getCropBoxWidth(page);
    }

    @Override
    public int getHeight(final int page) {
        return (int) getCropBoxHeight(page);
    }
}
