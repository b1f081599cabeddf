package org.jpedal.examples;

/**
 * Unit of the bounds examples.d gives: points (AUTO), inches or centimetres.
 */
public enum b {
    AUTO,
    INCHES,
    CENTIMETERS
}
