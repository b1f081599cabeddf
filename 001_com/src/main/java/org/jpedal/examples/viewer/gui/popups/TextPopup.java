package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyTextPopup.
 */
public class TextPopup {
}
