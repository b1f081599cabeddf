package com.ixleza.fonts;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The fonts that meet a predicate, found lazily while iterating. */
class FilteredFontIterable implements Iterable<FontInfo> {

	private final Iterable<FontInfo> fonts;
	private final FontInfoPredicate predicate;

	FilteredFontIterable(Iterable<FontInfo> fonts, FontInfoPredicate predicate) {
		this.fonts = fonts;
		this.predicate = predicate;
	}

	public Iterator<FontInfo> iterator() {
		final Iterator<FontInfo> it = fonts.iterator();
		return new Iterator<FontInfo>() {
			// A matching font found by hasNext and not yet returned; null means none is held.
			private FontInfo next;

			public boolean hasNext() {
				// Skips null entries and non-matches; repeated hasNext calls consume nothing once
				// a font is held.
				while (next == null && it.hasNext()) {
					FontInfo candidate = it.next();
					if (candidate != null && predicate.matches(candidate))
						next = candidate;
				}
				return next != null;
			}

			public FontInfo next() {
				if (!hasNext())
					throw new NoSuchElementException();
				FontInfo result = next;
				// Clearing the held font lets the next hasNext advance the underlying iterator.
				next = null;
				return result;
			}
		};
	}
}
