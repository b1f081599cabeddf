package com.ixleza.pdfdoc.generating.forms;

/**
 * The parent field of choice widgets.
 */
public class ChoiceFormField extends GenericFormField {
}
