package com.ixleza.imaging.codec.pdf;

/**
 * The compression chosen for the images of a PDF: AUTO picks the best filter
 * for each image, the others name one ImageFilter.
 */
public enum PdfCompressionType {
	/**
	 * AUTO writes a bilevel image as CCITT Group 4 and a gray one as DCT.
	 */
	AUTO,
	NONE,
	CCITT_GROUP_4,
	RUN_LENGTH,
	LZW,
	FLATE,
	JBIG2,
	DCT,
	JPX
}
