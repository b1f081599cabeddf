package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denySearchPopup.
 */
public class SearchPopup {
}
