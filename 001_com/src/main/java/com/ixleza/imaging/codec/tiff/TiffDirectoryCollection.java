package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The pages (image file directories) of a TiffFile, in file order.
 */
public class TiffDirectoryCollection extends ArrayList<TiffDirectory>
{
    /**
     * Adds nothing to ArrayList beyond the serialization version.
     */
    private static final long serialVersionUID = 1L;
}
