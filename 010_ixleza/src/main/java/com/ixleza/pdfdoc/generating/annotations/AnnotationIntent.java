package com.ixleza.pdfdoc.generating.annotations;

/**
 * The intent (IT) of a markup annotation.
 */
public enum AnnotationIntent {
    FREE_TEXT("FreeText");

    private final String pdfName;

    private AnnotationIntent(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        // toString returns the PDF name, e.g. FreeText, not the constant name; name() still gives
        // FREE_TEXT.
        return this.pdfName;
    }
}
