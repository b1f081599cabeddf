package com.ixleza.fonts;

/** A catalogue of fonts. */
public interface FontAggregator {

	/**
	 * May hold null entries; FilteredFontIterable skips them.
	 */
	Iterable<FontInfo> fonts();
}
