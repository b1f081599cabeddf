package com.ixleza.imaging.colormanagement.support;

/** The four ICC rendering intents. */
public enum RenderingIntent {
	PERCEPTUAL, RELATIVE_COLORIMETRIC, SATURATION, ABSOLUTE_COLORIMETRIC;

	/** The intent in the low 16 bits of the value, or null if out of range. */
	public static RenderingIntent fromInt(int value) {
		// Only the low 16 bits hold the intent; 0x00010002 gives SATURATION.
		int intent = value & 0xFFFF;
		return intent < values().length ? values()[intent] : null;
	}
}
