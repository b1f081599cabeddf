package com.ixleza.annotate;

import java.util.ArrayList;

/**
 * A layer: an ordered list of annotations, which may be layers themselves.
 */
public class LayerData extends AnnotationData {
    private static final long serialVersionUID = 1L;
    private ArrayList<AnnotationData> _items = new ArrayList<AnnotationData>();

    public LayerData() {
    }

    /**
     * The live list: changes to it change the layer.
     */
    public ArrayList<AnnotationData> getItems() {
        return _items;
    }

    public void setItems(ArrayList<AnnotationData> items) {
        _items = items;
    }

    @Override
    public LayerData clone() {
        LayerData layer = (LayerData) super.clone();
        // A null list stays null in the copy.
        if (_items != null) {
            layer._items = new ArrayList<AnnotationData>();
            // Each item is cloned, nested layers included; null entries stay null.
            for (AnnotationData item : _items)
                layer._items.add(item == null ? null : item.clone());
        }
        return layer;
    }
}
