package com.ixleza.imaging;

/**
 * The pixel layouts of an {@link AtalaImage}. Rows run top-down; colour bytes
 * are stored B, G, R (A); 16-bit samples are little-endian; 1 and 4 bit pixels
 * are packed most significant bits first.
 */
public enum PixelFormat {
	PIXEL_1BPP_INDEXED,
	PIXEL_4BPP_INDEXED,
	PIXEL_8BPP_INDEXED,
	PIXEL_8BPP_GRAYSCALE,
	PIXEL_16BPP_GRAYSCALE,
	PIXEL_16BPP_GRAYSCALE_ALPHA,
	PIXEL_24BPP_BGR,
	PIXEL_32BPP_BGR,
	PIXEL_32BPP_BGRA,
	/**
	 * Four 8-bit ink channels. JpegDecoder reports four-component JPEGs as this format.
	 */
	PIXEL_32BPP_CMYK,
	PIXEL_48BPP_BGR,
	PIXEL_64BPP_BGRA
}
