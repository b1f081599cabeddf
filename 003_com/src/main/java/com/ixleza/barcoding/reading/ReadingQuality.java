package com.ixleza.barcoding.reading;

/**
 * MOST_ACCURATE is the only quality and the default one.
 */
public enum ReadingQuality
{
	MOST_ACCURATE
}
