package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * How ScanlineStream maps the bytes of an image row to the bytes it gives.
 */
enum ScanlineFilter {
    /** the bytes as they are */
    AS_IS,
    /** BGR colour bytes as RGB, alpha or padding bytes left out */
    RGB,
    /** 16-bit samples with their two bytes swapped (little- to big-endian) */
    SWAP_16,
    /** CMYK bytes */
    CMYK,
    WITHIN_INTERAVAL,
    GRAY_INTERVAL
}
