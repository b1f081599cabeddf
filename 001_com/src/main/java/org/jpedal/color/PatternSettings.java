package org.jpedal.color;

/**
 * Settings a pattern space is made with; the defaults are the only ones.
 */
public class PatternSettings {
}
