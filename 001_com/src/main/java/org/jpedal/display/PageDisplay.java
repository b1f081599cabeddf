package org.jpedal.display;

/**
 * A display of decoded pages (nothing calls its methods).
 */
public interface PageDisplay {
}
