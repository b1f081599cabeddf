package com.ixleza.pdfdoc.generating.forms;

import java.util.List;

/**
 * A node of a form's field tree: a field with its partial name, its parent
 * and its child fields (widgets are the leaves).
 */
public interface FormElement {

    String getFieldName();

    void setFieldName(String value);

    /**
     * @return the partial names from the root down, joined by periods; a
     * field without a name has the full name of its parent.
     */
    default String getFieldFullName() {
        // The full name is rebuilt on each call by walking up to the root.
        String parentName = getParentField() == null ? null : getParentField().getFieldFullName();
        // An ancestor chain with no name adds no leading period: a child named "x" gets "x", not
        // ".x". If that child's own name is null, the result is null.
        if (parentName == null || parentName.isEmpty()) {
            return getFieldName();
        }
        // For example, parent "form.address" with name "zip" gives "form.address.zip"; a null name
        // gives just "form.address".
        return getFieldName() == null ? parentName : parentName + "." + getFieldName();
    }

    FormElement getParentField();

    /** Set when the element is added to the child fields of its parent. */
    void setParentField(FormElement parent);

    List<FormElement> getChildFields();

    boolean getIsFieldRequired();

    void setIsFieldRequired(boolean value);

    boolean getIsFieldReadOnly();

    void setIsFieldReadOnly(boolean value);

    /**
     * @return true when this element may be a child field of the given element.
     */
    boolean isValidChildOf(FormElement formElement);
}
