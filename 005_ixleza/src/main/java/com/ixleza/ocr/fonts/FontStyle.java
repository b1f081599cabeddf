package com.ixleza.ocr.fonts;

/**
 * The styles a font can have.
 */
public enum FontStyle
{
	/**
	 * Used in EnumSets; an empty set is the plain style.
	 */
	BOLD,
	ITALIC
}
