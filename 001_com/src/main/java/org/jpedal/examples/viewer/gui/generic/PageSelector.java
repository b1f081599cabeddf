package org.jpedal.examples.viewer.gui.generic;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results of one page: the page number and the highlight area(s) of each, one of them selected.
 */
public class PageSelector {

    private final List<Integer> values = new ArrayList<Integer>();

    /** int[] {x, y, width, height} or int[][] of them, in page points */
    private final List<Object> ranges = new ArrayList<Object>();

    /**
     * -1 means nothing selected; the index is never checked against size().
     */
    private int selectedIndex = -1;

    /**
     * values and ranges grow together, so index i of each belongs to the same result.
     */
    void add(final int page, final Object range) {
        values.add(page);
        ranges.add(range);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int size() {
        return values.size();
    }

    public List<Integer> getValues() {
        return values;
    }

    public List<Object> getRanges() {
        return ranges;
    }
}
