package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The colour spaces of image data.
 */
public enum PdfImageColorSpace
{
	/**
	 * Paletted images have one index channel; the colours are in the palette.
	 */
	GRAY, RGB, CMYK, PALETTED
}
