package org.jpedal.text;

/**
 * Parameter type of the page-flow display (display.swing.m): a text selection.
 */
public class a {
}
