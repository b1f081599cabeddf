package com.ixleza.annotate;

/**
 * An image drawn at the location of the annotation.
 */
public class EmbeddedImageData extends AnnotationData {
    private static final long serialVersionUID = 1L;
    /**
     * No clone override: a clone shares this image with the original.
     */
    private AnnotationImage _image;

    public EmbeddedImageData() {
    }

    public AnnotationImage getImage() {
        return _image;
    }

    public void setImage(AnnotationImage image) {
        _image = image;
    }
}
