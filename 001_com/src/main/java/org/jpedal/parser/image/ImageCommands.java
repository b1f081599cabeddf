package org.jpedal.parser.image;

/**
 * Switches for the image decoders.
 */
public class ImageCommands {

    /** remember where each image is drawn, keyed by its position */
    public static boolean trackImages;

    /** give extracted images a file suffix */
    public static boolean appendFileSuffix;
}
