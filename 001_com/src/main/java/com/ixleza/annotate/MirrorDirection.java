package com.ixleza.annotate;

/**
 * The direction an annotation is mirrored in.
 */
public enum MirrorDirection {
    /**
     * AnnotationData.mirror sets the vertical flag for anything other than HORIZONTAL.
     */
    HORIZONTAL,
    VERTICAL
}
