package com.ixleza.imaging;

/** The predefined palettes. */
public enum PaletteType {
	/** Two entries: black, white. */
	BLACK_AND_WHITE,
	/** 256 grey steps from black to white. */
	GRAYSCALE
}
