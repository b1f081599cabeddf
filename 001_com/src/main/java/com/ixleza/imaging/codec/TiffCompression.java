package com.ixleza.imaging.codec;

/**
 * Compression used by the TiffEncoder.
 */
public enum TiffCompression
{
    /** CCITT Group 4 for 1-bit images, Deflate for all others. */
    DEFAULT,
    /**
     * Works at any bit depth. DEFAULT picks it for every image that is not 1-bit.
     */
    DEFLATE,
    /** CCITT Group 4 (T.6); 1-bit images only. */
    GROUP_4_FAX_ENCODING
}
