package com.ixleza.ocr.fonts;

/**
 * The generic font families.
 */
public enum GenericFontFamilies
{
	/**
	 * The basic mapper turns these into generic families, which the basic builder refuses to
	 * build.
	 */
	SERIF,
	SANS_SERIF,
	MONOSPACE
}
