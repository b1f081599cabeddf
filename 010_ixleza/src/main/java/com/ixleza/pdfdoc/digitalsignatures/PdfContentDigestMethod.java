package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The digest method used to hash the signed content of a document.
 */
public enum PdfContentDigestMethod {
	/**
	 * The names have no hyphen; SignatureDecoder adds one for MessageDigest, e.g. SHA256 becomes
	 * SHA-256.
	 */
	SHA1("SHA1"),
	SHA256("SHA256"),
	SHA384("SHA384"),
	SHA512("SHA512");

	private final String hashName;

	private PdfContentDigestMethod(String hashName) {
		this.hashName = hashName;
	}

	public String getHashName() {
		return hashName;
	}
}
