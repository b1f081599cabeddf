package com.ixleza.pdfdoc.generating.annotations;

/**
 * How a choice field shows its choices.
 */
public enum ChoiceWidgetKind {
    LIST_BOX, POPUP_SELECTION, POPUP_SELECTION_WITH_TEXT
}
