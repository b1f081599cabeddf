package org.jpedal.examples.viewer;

import java.awt.Frame;

/**
 * The viewer's state: the open file, its pages and the window showing them.
 */
public class ViewerContext {

    /** true while a file opens or a page decodes */
    private static boolean busy;

    private final Frame viewerFrame;

    private String currentFile;
    private int currentPage;
    private int pageCount;
    private boolean printable;
    private boolean rangeMode;
    private boolean displayFlag;

    public ViewerContext(final Frame viewerFrame) {
        this.viewerFrame = viewerFrame;
    }

    /**
     * busy is static, so every context reads and sets one shared flag for the whole viewer.
     */
    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(final boolean busy) {
        ViewerContext.busy = busy;
    }

    /**
     * The file now open (null for none), on page 1.
     */
    public void setFile(final String file, final int pageCount, final boolean printable) {
        currentFile = file;
        this.pageCount = pageCount;
        this.printable = printable;
        // Every file set here starts on page 1, even a null file or one with a pageCount of 0.
        currentPage = 1;
    }

    public String getCurrentFile() {
        return currentFile;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The page is stored as given, with no check against 1 or pageCount.
     */
    public void setCurrentPage(final int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Frame getViewerFrame() {
        return viewerFrame;
    }

    /** search results highlighted as one range per page rather than one result at a time */
    public boolean isRangeMode() {
        return rangeMode;
    }

    public void setDisplayFlag(final boolean displayFlag) {
        this.displayFlag = displayFlag;
    }

    public boolean getDisplayFlag() {
        return displayFlag;
    }

    /** the open file allows printing */
    public boolean canPrint() {
        return printable;
    }
}
