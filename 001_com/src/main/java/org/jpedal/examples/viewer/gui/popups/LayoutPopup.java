package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyLayoutPopup.
 */
public class LayoutPopup {
}
