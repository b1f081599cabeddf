package com.ixleza.imaging.colormanagement.support;

/** ICC colour-space signatures. */
public enum ColorSpace {
	/**
	 * Signatures are four characters padded with spaces; "Lab " must keep its trailing space to
	 * match.
	 */
	XYZ("XYZ "), LAB("Lab "), LUV("Luv "), YCBCR("YCbr"), YXY("Yxy "), RGB("RGB "), GRAY("GRAY"),
	HSV("HSV "), HLS("HLS "), CMYK("CMYK"), CMY("CMY ");

	private final String signature;

	private ColorSpace(String signature) {
		this.signature = signature;
	}

	/** The colour space with this signature, or null. */
	public static ColorSpace fromString(String signature) {
		// Exact, case-sensitive match; an unknown or null signature returns null.
		for (ColorSpace cs : values()) {
			if (cs.signature.equals(signature))
				return cs;
		}
		return null;
	}

	public String toColorSpaceString() {
		return signature;
	}
}
