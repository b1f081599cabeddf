package com.ixleza.annotate;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an annotation tree depth-first: each item before the items of its
 * layer.
 */
class AnnotationDataCursor implements Iterator<AnnotationData> {
    /**
     * Each entry iterates one level; the top is the level being walked.
     */
    private final Deque<Iterator<AnnotationData>> _stack = new ArrayDeque<Iterator<AnnotationData>>();

    AnnotationDataCursor(DFAnnotationDataIterator iterator) {
        // A null root leaves the stack empty, so the cursor yields nothing.
        AnnotationData root = DFAnnotationDataIterator.getData(iterator);
        if (root != null)
            _stack.push(Collections.singletonList(root).iterator());
    }

    @Override
    public boolean hasNext() {
        // Exhausted levels are dropped here, so calling hasNext twice is harmless and next never
        // sees an empty top.
        while (!_stack.isEmpty() && !_stack.peek().hasNext())
            _stack.pop();
        return !_stack.isEmpty();
    }

    @Override
    public AnnotationData next() {
        if (!hasNext())
            throw new NoSuchElementException();
        AnnotationData data = _stack.peek().next();
        // The layer is returned first and its items are pushed, so they come before the layer's
        // later siblings. A layer with null items is yielded as a leaf.
        if (data instanceof LayerData && ((LayerData) data).getItems() != null)
            _stack.push(((LayerData) data).getItems().iterator());
        return data;
    }
}
