package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

/**
 * Builds a detached CMS SignedData around a signature made elsewhere: the
 * first certificate is the signer's, the signed attributes are those the
 * signature dictionary signed.
 */
@AtalaInternal
public class CmsSignedDataBuilder
{
	private final List<X509CertificateObject> certificates;
	private final PdfContentDigestMethod digestMethod;
	/**
	 * Must be set before getEncodedData is called.
	 */
	private byte[] externalDigest;

	public CmsSignedDataBuilder(List<X509CertificateObject> certificates, PdfContentDigestMethod digestMethod)
	{
		this.certificates = certificates;
		this.digestMethod = digestMethod;
	}

	/** The signature value: the signer's signature over the encoded signed attributes. */
	public void setExternalDigest(byte[] value)
	{
		this.externalDigest = value;
	}

	/**
	 * @param contentHash the digest of the signed content
	 * @param signingTime the signing time the signed attributes carry
	 * @return the DER encoding of the ContentInfo
	 */
	public byte[] getEncodedData(byte[] contentHash, DateTime signingTime) throws IOException, CertificateEncodingException
	{
		// This one identifier, with NULL parameters, serves both the digestAlgorithms set and the
		// SignerInfo.
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(digestOid(this.digestMethod), DERNull.INSTANCE);

		ASN1EncodableVector certs = new ASN1EncodableVector();
		for (X509CertificateObject cert : this.certificates)
		{
			// Each certificate is re-parsed from its DER encoding and kept in list order.
			certs.add(ASN1Object.fromByteArray(cert.getEncoded()));
		}

		// The list must not be empty: the first certificate identifies the signer by its issuer
		// and serial number.
		TBSCertificateStructure signer = new TBSCertificateStructure((ASN1Sequence)ASN1Object.fromByteArray(this.certificates.get(0).getTBSCertificate()));
		// The signature algorithm is the signer public key's algorithm identifier.
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(signer.getIssuer(), signer.getSerialNumber())),
				digestAlgorithm, SignatureDictionaryWriter.buildSignedAttributes(contentHash, signingTime, null, null),
				signer.getSubjectPublicKeyInfo().getAlgorithmId(), new DEROctetString(this.externalDigest), null);

		// The encapsulated content is "data" with no content, which makes the signature detached.
		SignedData signedData = new SignedData(new DERSet(digestAlgorithm), new ContentInfo(CMSObjectIdentifiers.data, null),
				new DERSet(certs), null, new DERSet(signerInfo));
		// Encoded as DER, not BER.
		return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encodable.DER);
	}

	private static DERObjectIdentifier digestOid(PdfContentDigestMethod method)
	{
		switch (method)
		{
		case SHA1:
			return OIWObjectIdentifiers.idSHA1;
		case SHA384:
			return NISTObjectIdentifiers.id_sha384;
		case SHA512:
			return NISTObjectIdentifiers.id_sha512;
		// SHA-256 for any other method.
		default:
			return NISTObjectIdentifiers.id_sha256;
		}
	}
}
