/*
 * Holds one font's descriptive data: full name, family, sub-family, embedding name, species and
 * file path. Every setter is private and is called only from the constructor, so an instance does
 * not change after it is built. Full name, family, species and path go through checkNotNull and
 * raise an IllegalArgumentException when null, while sub-family and embedding name may be null.
 */
package com.ixleza.fonts;

public class FontInfo {

	// String constants are stored XOR-masked and unmasked when the class loads.
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
	 * the case 2 key; the cycle restarts every five characters and the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Required arguments are checked in this order, so when several are null the exception comes
	 * from the first: full name, then family, species and path.
	 */
	public FontInfo(String fullName, String family, String subFamily,
			String embeddingName, FontSpecies species, String path) {
		setFullName(checkNotNull(fullName, STRINGS[3]));
		setFamily(checkNotNull(family, STRINGS[1]));
		setSubFamily(subFamily);
		setEmbeddingName(embeddingName);
		setSpecies(checkNotNull(species, STRINGS[4]));
		setPath(checkNotNull(path, STRINGS[2]));
	}

	/**
	 * Returns the value unchanged so the check can sit directly inside the setter call; the
	 * message joins the given label with a shared suffix.
	 */
	private final static <T> T checkNotNull(T value, String name) {
		if (value == null)
			throw new  IllegalArgumentException(name + STRINGS[0]);
		
		return value;
	}
	
	private String fullName;

	public final String getFullName() {
		return this.fullName;
	}

	private final void setFullName(String value) {
		this.fullName = value;
	}

	private String family;

	public final String getFamily() {
		return this.family;
	}

	private final void setFamily(String value) {
		this.family = value;
	}

	private String subFamily;

	public final String getSubFamily() {
		return this.subFamily;
	}

	private final void setSubFamily(String value) {
		this.subFamily = value;
	}

	private String embeddingName;

	public final String getEmbeddingName() {
		return this.embeddingName;
	}

	private final void setEmbeddingName(String value) {
		this.embeddingName = value;
	}

	private FontSpecies species;

	public final FontSpecies getSpecies() {
		return this.species;
	}

	private final void setSpecies(FontSpecies value) {
		this.species = value;
	}

	private String path;

	public final String getPath() {
		return this.path;
	}

	private final void setPath(String value) {
		this.path = value;
	}
}
