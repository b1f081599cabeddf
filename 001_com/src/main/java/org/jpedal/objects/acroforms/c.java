package org.jpedal.objects.acroforms;

/**
 * Parameter type of the page-flow display (display.swing.m): a form object.
 */
public class c {
}
