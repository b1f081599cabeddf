package com.ixleza.products;

/** The key a licence is matched against: product name, version and codes. */
public abstract class Identity {

	/**
	 * equals is not overridden, so two identities with equal names are different map keys.
	 */
	private final String name;
	private final String version;
	private final int[] codes;

	protected Identity(String name, String version, int[] codes) {
		this.name = name;
		this.version = version;
		this.codes = codes;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
