package com.ixleza.pdfdoc.digitalsignatures;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * The signer's data of a CMS signature: the certificate chain (the signer's first) and, for signing, the private key
 * and the digest method.
 */
public class CmsInformation
{
	private final List<X509Certificate> certificates;
	private final PrivateKey signerPrivateKey;
	private final PdfContentDigestMethod contentDigestMethod;

	/**
	 * The certificates of a signature that was read.
	 */
	public CmsInformation(List<X509Certificate> certificates)
	{
		// A signature that was read has no private key or digest method, so both getters return
		// null for it.
		this(certificates, null, null);
	}

	/**
	 * The data to sign with.
	 */
	public CmsInformation(List<X509Certificate> certificates, PrivateKey signerPrivateKey,
			PdfContentDigestMethod contentDigestMethod)
	{
		// The list is kept, not copied: NullCertificateRepair removes entries from it, so it must
		// be mutable, and the caller's list changes too.
		this.certificates = certificates;
		this.signerPrivateKey = signerPrivateKey;
		this.contentDigestMethod = contentDigestMethod;
	}

	public List<X509Certificate> getCertificates()
	{
		return certificates;
	}

	public PrivateKey getSignerPrivateKey()
	{
		return signerPrivateKey;
	}

	public PdfContentDigestMethod getContentDigestMethod()
	{
		return contentDigestMethod;
	}
}
