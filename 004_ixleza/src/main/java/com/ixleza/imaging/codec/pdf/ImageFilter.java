package com.ixleza.imaging.codec.pdf;

/**
 * The PDF filter that compresses the data of an image.
 */
public enum ImageFilter {
	/**
	 * The same names as PdfCompressionType, without AUTO.
	 */
	NONE,
	CCITT_GROUP_4,
	RUN_LENGTH,
	LZW,
	FLATE,
	JBIG2,
	DCT,
	JPX
}
