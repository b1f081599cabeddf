package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyNavigationPopup.
 */
public class NavigationPopup {
}
