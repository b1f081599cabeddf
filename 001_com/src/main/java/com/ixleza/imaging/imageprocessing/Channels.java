package com.ixleza.imaging.imageprocessing;

import java.util.EnumSet;

/** The channel positions of a pixel (for BGRA: 1 = B, 2 = G, 3 = R, 4 = A). */
public enum Channels {
	CHANNEL_1,
	CHANNEL_2,
	CHANNEL_3,
	CHANNEL_4;

	/**
	 * Holds all four positions, and an EnumSet iterates them in declaration order.
	 */
	public static final EnumSet<Channels> ALL_CHANNELS = EnumSet.allOf(Channels.class);
}
