package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.WidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.products.AtalaInternal;

/**
 * The widget of a signature field.
 */
public class SignatureWidgetAnnotation extends BaseWidgetAnnotation {

    @AtalaInternal
    @Override
    public FieldType getFieldType() {
        return FieldType.SIG;
    }

    @AtalaInternal
    @Override
    public PdfAnnotation makeFinalAnnot() {
        // The base class fills FT, T, Ff and DA only on a WidgetAnnotation, so this type is what
        // makes those entries appear.
        return new WidgetAnnotation();
    }

    @Override
    public String getValueAsString() {
        // A signature field has no text value; both value getters return null.
        return null;
    }

    @Override
    public String getDefaultValueAsString() {
        return null;
    }

    @Override
    public boolean isValidChildOf(FormElement formElement) {
        // Only a GenericFormField is accepted as parent; every other form element is refused.
        return formElement instanceof GenericFormField;
    }
}
