package org.jpedal.examples.viewer.gui.popups;

/**
 * Parameter type of PopupStubs.denyAnnotationPopup.
 */
public class AnnotationPopup {
}
