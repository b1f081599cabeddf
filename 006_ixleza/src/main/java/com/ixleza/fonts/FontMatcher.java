/*
 * Builds filters over collections of FontInfo. match wraps a font sequence and a FontInfoPredicate
 * in a FilteredFontIterable, and the static factory methods create predicates by full name,
 * embedding name, TrueType species or path. The aggregator overload passes the aggregator's font
 * sequence to the iterable overload, which checks both arguments for null before wrapping them.
 */
package com.ixleza.fonts;

public class FontMatcher {

	// String constants are stored XOR-masked and unmasked when the class loads.
	private static final String[] STRINGS = {
			decode(""), decode(""), decode("") };

	/**
	 * Uses the same five-key repeating XOR scheme as the other classes, with its own keys.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static Iterable<FontInfo> match(FontAggregator fontAggregator,
			final FontInfoPredicate predicate) {
		return match(fontAggregator.fonts(), predicate);
	}

	public static Iterable<FontInfo> match(final Iterable<FontInfo> fonts,
			final FontInfoPredicate predicate) {
		checkNotNull(fonts, STRINGS[2]);
		checkNotNull(predicate, STRINGS[1]);

		return new FilteredFontIterable(fonts, predicate);
	}

	private final static <T> void checkNotNull(T value, String message) {
		if (value == null)
			throw new IllegalArgumentException(message);
	}

	public static FontInfoPredicate matchFullNamePredicate(String fullName) {
		return new FullNamePredicate(fullName);
	}

	public static FontInfoPredicate matchEmbeddingNamePredicate(
			String embeddingFullName) {
		return new EmbeddingNamePredicate(embeddingFullName);
	}

	public static FontInfoPredicate isTrueTypePredicate() {
		return new TrueTypePredicate();
	}

	/**
	 * A null path is rejected before any predicate is built. When caseInsensitive is true the path
	 * is lowercased once here, so the predicate receives an already lowercased pattern together
	 * with the flag.
	 */
	public static FontInfoPredicate matchPathPredicate(final String path,
			final boolean caseInsensitive) {
		checkNotNull(path, STRINGS[0]);

		final String match = caseInsensitive ? path.toLowerCase() : path;

		return new PathPredicate(caseInsensitive, match);
	}
}
