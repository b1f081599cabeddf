package org.jpedal.examples;

/**
 * Page box of the bounds examples.d gives: the crop box, or the visible area (crop box within the media box).
 */
public enum a {
    CROPBOX,
    VIEWABLE
}
