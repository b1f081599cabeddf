package com.ixleza.imaging.colormanagement.support;

/** ICC primary-platform signatures. */
public enum Platform {
	APPLE("APPL"), MICROSOFT("MSFT"), SGI("SGI "), SUN("SUNW");

	private final String signature;

	private Platform(String signature) {
		this.signature = signature;
	}

	/** The platform with this signature, or null (also for an unspecified platform). */
	public static Platform fromString(String signature) {
		// Exact match on the four-character code; any code other than the four listed gives null.
		for (Platform p : values()) {
			if (p.signature.equals(signature))
				return p;
		}
		return null;
	}
}
