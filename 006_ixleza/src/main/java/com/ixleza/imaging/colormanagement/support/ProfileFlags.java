package com.ixleza.imaging.colormanagement.support;

/** ICC profile flags. */
public enum ProfileFlags {
	/**
	 * The header keeps the raw flags word as an int; these names do not replace it.
	 */
	EMBEDDED_PROFILE, DEPENDENT_ON_DATA
}
