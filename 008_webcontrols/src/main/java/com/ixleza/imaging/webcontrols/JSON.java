package com.ixleza.imaging.webcontrols;

import java.util.HashMap;

/**
 * The JSON values the web client sends.
 */
public class JSON {

	/**
	 * A JSON object read from the web client: its members by name.
	 */
	public static class JsonObject {
		private final HashMap hashMap;

		public JsonObject(HashMap hashMap) {
			this.hashMap = hashMap;
		}

		public HashMap getHashMap() {
			return hashMap;
		}
	}
}
