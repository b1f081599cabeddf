package com.ixleza.barcoding.reading;

/**
 * EAST is the only direction and the one set by default.
 */
public enum Directions
{
	EAST
}
