package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyThumbnailPopup.
 */
public class ThumbnailPopup {
}
