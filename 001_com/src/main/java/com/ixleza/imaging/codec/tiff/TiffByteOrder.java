package com.ixleza.imaging.codec.tiff;

import java.nio.ByteOrder;

/**
 * Byte order of a TIFF file, named by the first two bytes of its header.
 */
public enum TiffByteOrder
{
    /** "II": little-endian. */
    INTEL,
    /** "MM": big-endian. */
    MAC;

    final ByteOrder toByteOrder()
    {
        // Every value other than MAC maps to little-endian.
        return (this == MAC) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }
}
