package org.jpedal.parser.image.data;

/**
 * Sample layout of an image: bits per component and components per pixel.
 */
public class ImageData {

    private final int depth;
    private final int compCount;

    public ImageData(final int depth, final int compCount) {
        this.depth = depth;
        this.compCount = compCount;
    }

    /**
     * Bits per component. ImageParserBase always passes a depth and compCount of at least 1.
     */
    public int getDepth() {
        return depth;
    }

    public int getCompCount() {
        return compCount;
    }
}
