package org.jpedal.objects.acroforms;

/**
 * Parameter type of the page-flow display (display.swing.PageFlowDisplay): a form object.
 */
public class FormObject {
}
