package org.jpedal.gui;

/**
 * The window that hosts the page-flow display.
 */
public interface PageFlowHost {

    /** the grab (1) and grabbing (2) cursor images */
    CursorImages r();

    /** the JSplitPane whose right component holds the decoder panel */
    Object y();

    /** a message in the status line */
    void c(String message);

    /** switches the display view (1 single page) with the given alignment */
    void a(int displayView, int alignment);
}
