package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * The regions of a page.
 */
public class OcrRegionCollection extends ArrayList<OcrRegion>
{
    /**
     * A plain list: unlike the page, line and word collections, changing it fires no events.
     */
    private static final long serialVersionUID = 1L;
}
