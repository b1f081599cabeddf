package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The options of a codec; the base has none.
 */
public class PdfImageCodecDetails
{
}
