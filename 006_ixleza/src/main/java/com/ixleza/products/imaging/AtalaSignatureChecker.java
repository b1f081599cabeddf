package com.ixleza.products.imaging;

import java.io.File;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Tells whether a class was loaded from a jar signed with the vendor's certificate. */
public final class AtalaSignatureChecker {

	// SHA-1 fingerprint (hex) of the vendor's signing certificate. It is not known here,
	// so no jar matches and the check always answers false.
	private static final String VENDOR_FINGERPRINT = "";

	private AtalaSignatureChecker() {
	}

	public static boolean isAtalaSigned(Class<?> type) {
		try {
			CodeSource source = type.getProtectionDomain().getCodeSource();
			// A class without a code source or location has no jar to check.
			if (source == null || source.getLocation() == null)
				return false;
			// toURI decodes escaped characters, such as spaces, in the jar path.
			File file = new File(source.getLocation().toURI());
			// Only a jar can carry signatures, so a class loaded from a directory answers false.
			if (!file.getName().endsWith(".jar"))
				return false;
			// Opening with verify set makes JarFile check entries against the signature files as
			// they are read.
			try (JarFile jar = new JarFile(file, true)) {
				JarEntry entry = jar.getJarEntry(type.getName().replace('.', '/') + ".class");
				if (entry == null)
					return false;
				// the signers are known only once the entry has been read to its end
				try (InputStream in = jar.getInputStream(entry)) {
					in.readAllBytes();
				}
				CodeSigner[] signers = entry.getCodeSigners();
				// Null means the entry is unsigned.
				if (signers == null)
					return false;
				for (CodeSigner signer : signers) {
					// Every certificate in each signer's chain is compared, not only the first, so
					// a match anywhere in the chain counts.
					for (Certificate cert : signer.getSignerCertPath().getCertificates()) {
						if (isVendorCertificate(cert))
							return true;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a bad URI, an I/O or a security error, answers false.
			return false;
		}
		return false;
	}

	private static boolean isVendorCertificate(Certificate cert) throws Exception {
		// Hashes the DER-encoded certificate; the 20 digest bytes become 40 hex digits.
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b & 0xFF));
		// The comparison ignores case, so the fingerprint constant may use upper- or lowercase
		// hex.
		return !VENDOR_FINGERPRINT.isEmpty() && VENDOR_FINGERPRINT.equalsIgnoreCase(hex.toString());
	}
}
