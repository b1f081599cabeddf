package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayList;
import java.util.List;

/**
 * A field that is not a widget: a named node whose child fields are other
 * fields or widgets. A child is accepted only where it may be a child
 * (isValidChildOf) and gets this field as its parent.
 */
public class GenericFormField implements FormElement {

    private String fieldName;
    private FormElement parentField;
    private boolean required;
    private boolean readOnly;

    /**
     * Only add(child) is overridden, so the check and the parent link apply to that method alone.
     */
    private final List<FormElement> childFields = new ArrayList<FormElement>() {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(FormElement child) {
            // The check runs before anything changes, so a rejected child keeps its old parent and
            // the list stays as it was.
            if (!child.isValidChildOf(GenericFormField.this)) {
                throw new IllegalArgumentException(child.getClass().getSimpleName() + " cannot be a child of " + GenericFormField.this.getClass().getSimpleName());
            }
            // The parent is set before the child is stored. A child added to two fields stays in
            // both lists, with the last field as its parent.
            child.setParentField(GenericFormField.this);
            return super.add(child);
        }
    };

    public String getFieldName() {
        return this.fieldName;
    }

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public FormElement getParentField() {
        return this.parentField;
    }

    public void setParentField(FormElement parent) {
        this.parentField = parent;
    }

    public List<FormElement> getChildFields() {
        return this.childFields;
    }

    public boolean getIsFieldRequired() {
        return this.required;
    }

    public void setIsFieldRequired(boolean value) {
        this.required = value;
    }

    public boolean getIsFieldReadOnly() {
        return this.readOnly;
    }

    public void setIsFieldReadOnly(boolean value) {
        this.readOnly = value;
    }

    public boolean isValidChildOf(FormElement formElement) {
        // Any generic field may hold child fields, including ChoiceFormField, which extends this
        // class.
        return formElement instanceof GenericFormField;
    }
}
