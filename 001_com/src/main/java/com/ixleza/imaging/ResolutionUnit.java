package com.ixleza.imaging;

/** The unit of a {@link Dpi}. */
public enum ResolutionUnit {
	/**
	 * The only unit. JpegDecoder converts per-centimetre JFIF densities to it.
	 */
	DOTS_PER_INCH
}
