package org.jpedal.display;

/**
 * Parameter type of the page-flow display (display.swing.PageFlowDisplay): a selection.
 */
public class DisplaySelection {
}
