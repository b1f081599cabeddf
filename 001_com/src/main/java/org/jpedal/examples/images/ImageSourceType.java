package org.jpedal.examples.images;

/**
 * What ImageDecoder extracts.
 */
enum ImageSourceType {
    /**
     * Its ordinal indexes SourceTypeMap.caseIndex.
     */
    IMAGES
}
