package com.ixleza.imaging.colormanagement.support;

/** ICC profile/device classes. */
public enum ProfileClass {
	INPUT("scnr"), DISPLAY("mntr"), OUTPUT("prtr"), DEVICE_LINK("link"), COLOR_SPACE("spac"), ABSTRACT("abst"),
	NAMED_COLOR("nmcl");

	private final String signature;

	private ProfileClass(String signature) {
		this.signature = signature;
	}

	/** The profile class with this signature, or null. */
	public static ProfileClass fromString(String signature) {
		// Exact, case-sensitive match of the four-character class code; an unknown class gives
		// null.
		for (ProfileClass pc : values()) {
			if (pc.signature.equals(signature))
				return pc;
		}
		return null;
	}
}
