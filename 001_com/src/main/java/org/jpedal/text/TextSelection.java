package org.jpedal.text;

/**
 * Parameter type of the page-flow display (display.swing.PageFlowDisplay): a text selection.
 */
public class TextSelection {
}
