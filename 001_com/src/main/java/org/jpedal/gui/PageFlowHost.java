package org.jpedal.gui;

/**
 * The window that hosts the page-flow display.
 */
public interface PageFlowHost {

    /** the grab (1) and grabbing (2) cursor images */
    CursorImages getCursorImages();

    /** the JSplitPane whose right component holds the decoder panel */
    Object getSplitPane();

    /** a message in the status line */
    void showStatus(String message);

    /** switches the display view (1 single page) with the given alignment */
    void setDisplayView(int displayView, int alignment);
}
