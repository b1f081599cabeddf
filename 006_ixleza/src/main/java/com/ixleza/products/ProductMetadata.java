package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/** Key/value metadata per product, reached only with a {@link ProductToken}. */
@AtalaInternal
public class ProductMetadata {

	/**
	 * Keyed by Identity reference and shared by all threads, so every access synchronizes on the
	 * class.
	 */
	private static final Map<Identity, Map<String, String>> data = new HashMap<Identity, Map<String, String>>();

	private ProductMetadata() {
	}

	public static synchronized void setData(ProductToken token, Identity id, String key, String value) {
		checkToken(token);
		Map<String, String> values = data.get(id);
		if (values == null) {
			// The first write for a product creates its map; reads before that return null.
			values = new HashMap<String, String>();
			data.put(id, values);
		}
		values.put(key, value);
	}

	public static synchronized String getData(ProductToken token, Identity id, String key) {
		checkToken(token);
		Map<String, String> values = data.get(id);
		return values == null ? null : values.get(key);
	}

	private static void checkToken(ProductToken token) {
		// Only a missing token is rejected; any token instance passes.
		if (token == null)
			throw new IllegalArgumentException("token");
	}
}
