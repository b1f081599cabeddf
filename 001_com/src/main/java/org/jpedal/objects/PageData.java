package org.jpedal.objects;

/**
 * Common supertype of the page-geometry classes.
 */
public class PageData {
}
