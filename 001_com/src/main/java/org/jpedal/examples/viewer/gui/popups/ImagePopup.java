package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyImagePopup.
 */
public class ImagePopup {
}
