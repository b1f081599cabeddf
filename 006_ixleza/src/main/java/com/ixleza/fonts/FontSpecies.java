package com.ixleza.fonts;

/** The kind of font file. */
public enum FontSpecies {
	/**
	 * TrueTypePredicate matches exactly this value.
	 */
	TRUE_TYPE
}
