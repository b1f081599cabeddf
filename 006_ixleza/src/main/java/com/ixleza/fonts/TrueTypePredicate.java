package com.ixleza.fonts;

class TrueTypePredicate implements FontInfoPredicate {

	public boolean matches(FontInfo info) {
		// A null species never equals TRUE_TYPE, so it never matches.
		return info.getSpecies() == FontSpecies.TRUE_TYPE;
	}
}
