package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * How well a compressor keeps an image, best first: the images manager asks
 * every compressor at each skill in turn.
 */
public enum ImageHandlingSkill
{
	/** the image data is kept as it is */
	PERFECT,
	/** the image is kept in another form */
	FALLBACK,
	/** the image loses precision (16-bit channels are stored with 8 bits) */
	LOSSY
}
