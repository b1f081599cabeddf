package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The codecs image data can be stored with in a PDF.
 */
public enum PdfImageCodec
{
	/**
	 * Every filter the writer may name for image data; a codec being listed does not mean a
	 * compressor exists for it.
	 */
	NONE, FLATE, DCT, JPX, JBIG2, CCITT_GROUP_4, LZW, RUN_LENGTH
}
