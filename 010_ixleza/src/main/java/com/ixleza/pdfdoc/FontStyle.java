package com.ixleza.pdfdoc;

/**
 * The style of a bookmark's text.
 */
public enum FontStyle {
	/**
	 * Their order sets their ordinals; a constant added in between renumbers the later ones.
	 */
	BOLD,
	ITALIC
}
