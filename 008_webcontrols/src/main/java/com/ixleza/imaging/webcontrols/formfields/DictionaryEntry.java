package com.ixleza.imaging.webcontrols.formfields;

/**
 * A key and its value, as the entries of a table are handed over one by one.
 */
class DictionaryEntry {
	public final String Key;
	public final Object Value;

	public DictionaryEntry(String key, Object value) {
		Key = key;
		Value = value;
	}
}
