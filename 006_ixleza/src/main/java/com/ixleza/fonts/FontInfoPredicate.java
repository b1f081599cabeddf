package com.ixleza.fonts;

/** A condition a font must meet. */
public interface FontInfoPredicate {

	/**
	 * FilteredFontIterable never passes null to this method.
	 */
	boolean matches(FontInfo info);
}
