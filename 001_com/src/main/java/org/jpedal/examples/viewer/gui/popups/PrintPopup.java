package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyPrintPopup.
 */
public class PrintPopup {
}
