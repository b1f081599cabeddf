package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Page boxes of an open document, read from its pages; page numbers start at 1.
 */
public class PdfPageData extends PageData {

    private final PDDocument document;

    public PdfPageData(final PDDocument document) {
        this.document = document;
    }

    public float getCropBoxWidth(final int page) {
        return document.getPage(page - 1).getCropBox().getWidth();
    }

    public float getCropBoxHeight(final int page) {
        return document.getPage(page - 1).getCropBox().getHeight();
    }
}
