package org.jpedal.display;

/**
 * Parameter type of the page-flow display (display.swing.m): a display mode.
 */
public class g {
}
