package org.jpedal.examples;

/**
 * Unit of the bounds DocumentInfo gives: points (AUTO), inches or centimetres.
 */
public enum BoundsUnit {
    /**
     * AUTO keeps values in points, because getPageBounds uses a scale of 1.
     */
    AUTO,
    INCHES,
    CENTIMETERS
}
