package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.actions.PdfActionList;

/**
 * The actions a field runs on its events (AA): those run while its value
 * is being changed (K).
 */
public class FieldAdditionalActions {

    private final PdfActionList onFieldValueChanging = new PdfActionList();

    public final PdfActionList getOnFieldValueChanging() {
        return this.onFieldValueChanging;
    }
}
