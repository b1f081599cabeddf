package com.ixleza.fonts;

class FullNamePredicate implements FontInfoPredicate {

	private final String fullName;

	FullNamePredicate(String fullName) {
		this.fullName = fullName;
	}

	public boolean matches(FontInfo info) {
		// equalsIgnoreCase(null) is false, so a null name matches no font.
		return info.getFullName().equalsIgnoreCase(fullName);
	}
}
