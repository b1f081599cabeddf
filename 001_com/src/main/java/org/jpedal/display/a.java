package org.jpedal.display;

/**
 * Parameter type of the page-flow display (display.swing.m): a selection.
 */
public class a {
}
