package com.ixleza.imaging.internals;

/** Numeric helpers. */
public final class MathUtil {
	private MathUtil() {
	}

	/** @return the value rounded toward zero. */
	public static float trunc(float value) {
		// Ceil for negatives and floor otherwise: -2.7 gives -2.0 and 2.7 gives 2.0. NaN stays
		// NaN.
		return value < 0 ? (float) Math.ceil(value) : (float) Math.floor(value);
	}

	/** @return the value rounded toward zero. */
	public static double trunc(double value) {
		return value < 0 ? Math.ceil(value) : Math.floor(value);
	}
}
