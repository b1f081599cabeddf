package com.ixleza.annotate;

import com.ixleza.imaging.AtalaImage;

/**
 * The image of an image annotation.
 */
public class AnnotationImage {
    private AtalaImage _image;

    /**
     * Holds the image it is given; nothing here copies it.
     */
    public AnnotationImage(AtalaImage image) {
        _image = image;
    }

    public AtalaImage getImage() {
        return _image;
    }
}
