/*
 * Static license and metadata entry points for the barcoding product, all keyed by one lazily
 * created BarcodingIdentity shared under a static lock. Each entry point first runs the same gate:
 * unless byPassJarSignCheck() returns true, a class must pass isAtalaSigned, and only then is the
 * LicenseValidator or ProductMetadata call made.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.products.imaging.AtalaSignatureChecker;

public final class BarcodingProduct {
	/**
	 * Guards lazy creation of cachedIdentity and serializes the metadata calls; the metadata
	 * methods re-enter this same monitor when they call getIdentity, which Java allows.
	 */
	private static Object lock = new Object();
	private static BarcodingIdentity cachedIdentity = null;

	private BarcodingProduct() {
	}

	/**
	 * Creates the identity on first call and returns that same instance on every later call.
	 */
	public static Identity getIdentity() {
		synchronized (lock) {
			if (cachedIdentity == null)
				cachedIdentity = new BarcodingIdentity();
			return cachedIdentity;
		}
	}

	public static void checkLicense() {
		Identity id = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck()
				&& !AtalaSignatureChecker.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class))
			throw new IxlezaLicenseException("");
		LicenseValidator.throwIfNotLicensed(id);
	}

	public static boolean containsFlag(String flag) {
		Identity id = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck()
				&& !AtalaSignatureChecker.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class))
			throw new IxlezaLicenseException("");
		return LicenseValidator.containsFlag(id, flag);
	}

	/**
	 * Unlike checkLicense and containsFlag, a failed signature gate returns false here instead of
	 * throwing.
	 */
	public static boolean isLicensed() {
		Identity id = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck()
				&& !AtalaSignatureChecker.isAtalaSigned(com.ixleza.licensing.LicenseValidator.class))
			return false;
		return LicenseValidator.isLicensed(id);
	}

	/**
	 * The gate here checks ProductMetadata rather than LicenseValidator and fails with a plain
	 * RuntimeException.
	 */
	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String cookie) {
		synchronized (lock) {
			Identity id = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck()
					&& !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
				throw new RuntimeException("");
			ProductMetadata.setData(token, id, key, cookie);
		}
	}

	@AtalaInternal
	public static String getMetadata(ProductToken token, String key) {
		synchronized (lock) {
			Identity id = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck()
					&& !AtalaSignatureChecker.isAtalaSigned(ProductMetadata.class))
				throw new RuntimeException("");
			return ProductMetadata.getData(token, id, key);
		}
	}
}
