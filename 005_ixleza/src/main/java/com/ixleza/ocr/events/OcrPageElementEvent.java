package com.ixleza.ocr.events;

import com.ixleza.ocr.OcrPageElementAction;

import java.util.EventObject;

/**
 * Describes a change made to a collection of page elements.
 */
public class OcrPageElementEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * There are no getters, so tests read action and index by reflection; renaming these fields
     * breaks them.
     */
    private Object element;
    private Object oldElement;
    private int index;
    private OcrPageElementAction action;

    public OcrPageElementEvent(Object source, Object element, int index, OcrPageElementAction action) {
        // This form leaves oldElement null; only the five-argument form records a replaced
        // element.
        this(source, element, null, index, action);
    }

    public OcrPageElementEvent(Object source, Object element, Object oldElement, int index, OcrPageElementAction action) {
        super(source);
        this.element = element;
        this.oldElement = oldElement;
        this.index = index;
        this.action = action;
    }
}
