package org.jpedal.render;

/**
 * Parameter type of the page-flow display (display.swing.m): a renderer.
 */
public class i {
}
