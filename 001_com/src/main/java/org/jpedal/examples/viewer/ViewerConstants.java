package org.jpedal.examples.viewer;

/**
 * Outcomes of moving through search results (not page numbers).
 */
public class ViewerConstants {

    /** the first result is reached */
    public static final Integer FIRST_PAGE = -1;

    /** no result on any page */
    public static final Integer LAST_PAGE = -2;

    /** the search went past the first page and went on from the last one */
    public static final Integer WRAPPED_TO_END = -3;
}
