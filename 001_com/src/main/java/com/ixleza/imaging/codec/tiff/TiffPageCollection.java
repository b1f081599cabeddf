package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The pages of a TiffDocument, in document order.
 */
public class TiffPageCollection extends ArrayList<TiffPage>
{
    private static final long serialVersionUID = 1L;

    /** Append all pages of another collection. */
    public boolean add(TiffPageCollection pages)
    {
        // Returns true only when pages is non-empty, as with addAll.
        return addAll(pages);
    }
}
