package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/** Answers licence questions for a product identity; only a verified licence says yes. */
@AtalaInternal
public final class LicenseValidator {

	private LicenseValidator() {
	}

	/** The jar-signature check is never bypassed. */
	public static boolean byPassJarSignCheck() {
		return false;
	}

	public static boolean isLicensed(Identity id) {
		// The licence is read and verified again on every call; nothing is cached.
		return verifiedLicense(id) != null;
	}

	public static void throwIfNotLicensed(Identity id) {
		if (!isLicensed(id))
			throw new IxlezaLicenseException("No valid licence for " + id.getName() + " " + id.getVersion());
	}

	public static boolean containsFlag(Identity id, String flag) {
		LicenseData data = verifiedLicense(id);
		// Flags are looked up upper-cased, so "f" and "F" name the same flag and the map keys must
		// be upper case.
		return data != null && data.Flag.containsKey(flag.toUpperCase());
	}

	public static String getFlagValue(Identity id, String flag) {
		LicenseData data = verifiedLicense(id);
		return data == null ? null : data.Flag.get(flag.toUpperCase());
	}

	public static Date getExpirationDate(Identity id) {
		LicenseData data = verifiedLicense(id);
		return data == null ? null : data.getExpirationDate();
	}

	/** An evaluation licence is one that expires. */
	public static boolean getIsEvaluation(Identity id) {
		LicenseData data = verifiedLicense(id);
		// Any expiry date marks an evaluation, however far off.
		return data != null && data.getExpirationDate() != null;
	}

	// The licence of a product is the classpath resource "/<name>.lic". It counts only if its
	// signature verifies, it names the product and it has not expired; any failure means none.
	private static LicenseData verifiedLicense(Identity id) {
		String name = id.getName();
		// A null or empty name has no licence resource to look up.
		if (name == null || name.isEmpty())
			return null;
		try (InputStream in = LicenseValidator.class.getResourceAsStream("/" + name + ".lic")) {
			if (in == null)
				return null;
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			LicenseVerifier verifier = new LicenseVerifier();
			// Fields are taken only from a licence whose signature verified.
			if (!verifier.verifyLicense(xml))
				return null;
			LicenseData data = verifier.deserializeLicense(xml);
			Date expires = data.getExpirationDate();
			// The licence must list this product's name, and expiry is compared with the current
			// time on every call.
			if (!data.Assembly.contains(name) || (expires != null && expires.before(new Date())))
				return null;
			return data;
		} catch (Exception e) {
			// Any failure, including I/O and parse errors, counts as no licence.
			return null;
		}
	}
}
