package org.jpedal.display;

/**
 * Parameter type of the page-flow display (display.swing.m): an event.
 */
public class N {
}
