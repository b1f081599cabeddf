package org.jpedal;

/**
 * The layout of a decoder's pages in its component.
 */
public interface PdfPageLayout {

    /**
     * PdfDecoder implements this by revalidating the panel so its layout is redone.
     */
    void apply();
}
