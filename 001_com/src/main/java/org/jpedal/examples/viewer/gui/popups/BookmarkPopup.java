package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyBookmarkPopup.
 */
public class BookmarkPopup {
}
