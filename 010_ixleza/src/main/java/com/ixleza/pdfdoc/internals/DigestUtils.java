package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * Creates digests by hash name and hashes streams.
 */
public class DigestUtils {

	/**
	 * @param hashName a hash name as PdfContentDigestMethod gives it ("SHA1", "SHA256", ...)
	 */
	public static Digest getDigest(String hashName) {
		String name = hashName;
		// Inserts the dash Java's names need: "SHA256" becomes "SHA-256"; "SHA-1" and a bare "SHA"
		// stay as given.
		if (name.startsWith("SHA") && name.length() > 3 && name.charAt(3) != '-')
			name = "SHA-" + name.substring(3);
		try {
			return new Digest(MessageDigest.getInstance(name));
		} catch (NoSuchAlgorithmException e) {
			// An unknown name surfaces as a PdfException carrying only the message.
			throw new PdfException(e.getMessage());
		}
	}

	/**
	 * Reads the stream from its position to its end into the digest.
	 * @return the digest value
	 */
	public static byte[] digest(ImageInputStream stream, Digest digest) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// The stream is left at its end.
		while ((n = stream.read(buffer)) != -1) {
			digest.update(buffer, 0, n);
		}
		return digest.digest();
	}
}
