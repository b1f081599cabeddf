package org.jpedal.display;

/**
 * Parameter type of the page-flow display (display.swing.PageFlowDisplay): an event.
 */
public class DisplayEvent {
}
