package org.jpedal.examples.viewer.gui.generic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search results kept per page, in the order found.
 */
public class PageList {

    /** results are stepped through across pages */
    public static final int ALL_PAGES = 2;

    private final int mode;

    private final Map<Integer, PageSelector> selectors = new HashMap<Integer, PageSelector>();

    private final List<Object> ranges = new ArrayList<Object>();

    private int lastPage;

    public PageList(final int mode) {
        this.mode = mode;
    }

    /**
     * Adds a result found on the page; range is an int[] {x, y, width, height} or an int[][] of them.
     */
    public void add(final int page, final Object range) {
        PageSelector selector = selectors.get(page);
        if (selector == null) {
            selector = new PageSelector();
            selectors.put(page, selector);
        }
        selector.add(page, range);
        // Keeps every result across all pages, duplicates included, in the order added.
        ranges.add(range);
        // 0 means no result yet, so page numbers must be 1 or more; adding pages 5, 2 and 7 leaves
        // 2.
        if (lastPage == 0 || page < lastPage) {
            lastPage = page;
        }
    }

    /** the results of the page; empty for a page without any */
    public PageSelector getSelector(final int page) {
        final PageSelector selector = selectors.get(page);
        // A page without results gets a new empty selector that is not stored, so a selection made
        // on it is lost.
        return selector == null ? new PageSelector() : selector;
    }

    public int getMode() {
        return mode;
    }

    /** the ranges of all results in the order found */
    public List<Object> getRanges() {
        return ranges;
    }

    /** the last page stepping back through the results: the lowest page with a result (0 for none) */
    public int getLastPage() {
        return lastPage;
    }
}
