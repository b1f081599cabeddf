package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * A region of a page that holds lines of text.
 */
public class OcrTextRegion extends OcrRegion
{
    private OcrLineCollection lines = new OcrLineCollection();

    public OcrTextRegion(Rectangle rectangle)
    {
        super(rectangle);
    }

    public OcrTextRegion(PolygonF polygon)
    {
        super(polygon);
    }

    /**
     * Returns the region's own collection, so lines added to it become part of this region.
     */
    public final OcrLineCollection getLines()
    {
        return lines;
    }
}
