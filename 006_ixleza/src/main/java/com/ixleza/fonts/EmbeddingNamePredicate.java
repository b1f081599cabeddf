package com.ixleza.fonts;

/**
 * Matches on an exact, case-sensitive embedding name; a null name matches no font.
 */
class EmbeddingNamePredicate implements FontInfoPredicate {

	private final String embeddingName;

	EmbeddingNamePredicate(String embeddingName) {
		this.embeddingName = embeddingName;
	}

	public boolean matches(FontInfo info) {
		return embeddingName != null && embeddingName.equals(info.getEmbeddingName());
	}
}
