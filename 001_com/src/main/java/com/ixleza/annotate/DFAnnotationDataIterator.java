/*
 * Wraps an AnnotationData so that it can be walked with a for-each loop. The constructor rejects
 * null and stores the data. iterator() passes this wrapper to an AnnotationDataCursor, and package
 * code reads the stored data back through the static getData accessor.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.TypeCast;

import java.util.Iterator;

public class DFAnnotationDataIterator implements Iterable<AnnotationData> {
    private AnnotationData data;

    // Strings are stored XOR-masked; this restores the plain text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The XOR key repeats every five characters by index; for example, index 7 gives 7 % 5 =
        // 2, so it uses key 29.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 122; break;
                case 1: key = 110; break;
                case 2: key = 29; break;
                case 3: key = 90; break;
                default: key = 26; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String nullDataMessage = decode("");
    
    public DFAnnotationDataIterator(AnnotationData data) {
        if (data == null) {
            throw new IllegalArgumentException(nullDataMessage);
        } else {
            
            // LayerData is tried before AnnotationData. If both casts return null, the field stays
            // null.
            LayerData layer = TypeCast.as(data, LayerData.class);
            if (layer != null) this.data = layer;
            else {
                AnnotationData d = TypeCast.as(data, AnnotationData.class);
                if (d != null) this.data = d;
            }
        }
        
    }

    @Override
    public Iterator<AnnotationData> iterator() {
        // Each call builds a new cursor over this wrapper.
        return new AnnotationDataCursor(this);
    }

    /**
     * Lets package code read the wrapped data without a public getter.
     */
    static AnnotationData getData(DFAnnotationDataIterator iterator) {
        return iterator.data;
    }

}
