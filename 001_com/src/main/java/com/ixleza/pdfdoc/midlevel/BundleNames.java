package com.ixleza.pdfdoc.midlevel;

/** Turns the name of a message bundle's resource into the base name ResourceBundle.getBundle takes. */
public final class BundleNames {

	private BundleNames() {
	}

	/** "a/b/messages.properties" or "/a/b/messages" gives "a.b.messages"; a base name is returned as it is. */
	public static String resolve(String name) {
		// Only one leading slash is dropped.
		String base = name.startsWith("/") ? name.substring(1) : name;
		// The suffix is stripped only at the very end of the name.
		if (base.endsWith(".properties"))
			base = base.substring(0, base.length() - ".properties".length());
		// A name that already has dots and no slashes comes back unchanged.
		return base.replace('/', '.');
	}
}
