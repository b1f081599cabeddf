package org.jpedal.parser;

/**
 * What happened while an image was decoded.
 */
public class ImageProcessingState {

    /** the image's pixels were converted to another colour space */
    public boolean imageConverted;
}
