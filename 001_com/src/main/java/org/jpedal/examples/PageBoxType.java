package org.jpedal.examples;

/**
 * Page box of the bounds DocumentInfo gives: the crop box, or the visible area (crop box within the media box).
 */
public enum PageBoxType {
    /**
     * Uses the declared crop box values.
     */
    CROPBOX,
    VIEWABLE
}
