package org.jpedal.render;

/**
 * Parameter type of the page-flow display (display.swing.PageFlowDisplay): a renderer.
 */
public class Renderer {
}
