package org.jpedal.parser;

import java.awt.Shape;

/**
 * How a page is parsed: which file and page, whether it is drawn or printed.
 */
public class ParserOptions {

    /** the clip of the whole page; null for none */
    public Shape defaultClip;

    /** cleared when an image of the page could not be decoded */
    public boolean imagesProcessedFully = true;

    private final String fileName;

    private final int pageNumber;

    private final boolean renderPage;

    private final boolean printing;

    /**
     * Page 1 of an unnamed file, neither drawn nor printed.
     */
    public ParserOptions() {
        // "" as the file name and page 1 are what the image decoders see until the parser sets
        // real options.
        this("", 1, false, false);
    }

    /**
     * fileName, pageNumber, renderPage and printing are fixed at construction. Only defaultClip
     * and imagesProcessedFully change afterwards.
     */
    public ParserOptions(final String fileName, final int pageNumber, final boolean renderPage, final boolean printing) {
        this.fileName = fileName;
        this.pageNumber = pageNumber;
        this.renderPage = renderPage;
        this.printing = printing;
    }

    public boolean isRenderPage() {
        return renderPage;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isPrinting() {
        return printing;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
