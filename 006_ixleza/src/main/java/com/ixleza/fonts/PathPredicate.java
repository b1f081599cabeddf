package com.ixleza.fonts;

class PathPredicate implements FontInfoPredicate {

	private final boolean caseInsensitive;
	private final String match;

	PathPredicate(boolean caseInsensitive, String match) {
		this.caseInsensitive = caseInsensitive;
		this.match = match;
	}

	public boolean matches(FontInfo info) {
		// Only the font path is lowercased, so match must already be lowercase to ever succeed.
		String path = caseInsensitive ? info.getPath().toLowerCase() : info.getPath();
		return path.equals(match);
	}
}
