package org.jpedal.examples.images;

/**
 * The case of ImageDecoder.init's switch for each ImageSourceType, by ordinal.
 */
class SourceTypeMap {

    static final int[] caseIndex = new int[ImageSourceType.values().length];

    static {
        // Case numbers start at 1; 0 stays as the array default.
        caseIndex[ImageSourceType.IMAGES.ordinal()] = 1;
    }
}
