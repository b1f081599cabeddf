package org.jpedal;

/**
 * The page shown by a decoder: repainting and highlighted areas.
 */
public interface PdfPageView {

    /**
     * Redraws the page shown, with the highlights setSelection last set.
     */
    void refresh();

    /**
     * @param areas rectangles {x, y, width, height} in page points, origin at the crop box's lower left
     * @param show true to show them, false to clear the highlights
     * @param page the page they belong to
     */
    void setSelection(int[][] areas, boolean show, int page);
}
