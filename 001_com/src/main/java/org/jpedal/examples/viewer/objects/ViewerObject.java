package org.jpedal.examples.viewer.objects;

/**
 * Parameter type of PopupStubs.denyViewerObject.
 */
public class ViewerObject {
}
