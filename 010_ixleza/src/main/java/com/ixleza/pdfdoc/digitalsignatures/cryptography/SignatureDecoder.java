package com.ixleza.pdfdoc.digitalsignatures.cryptography;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.digitalsignatures.SignatureValidationError;
import com.ixleza.pdfdoc.digitalsignatures.SignatureValidationErrorSeverity;
import com.ixleza.pdfdoc.midlevel.SignatureDictionaryBase;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;

/**
 * Reads a PDF signature's detached PKCS#7 / CMS SignedData and checks it against the signed bytes of the file.
 */
@AtalaInternal
public class SignatureDecoder
{
	/**
	 * decode appends to this list and never clears it, so one instance serves one signature.
	 */
	private final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
	/**
	 * Both are set by decode; checkSignature needs them, so decode must run first and succeed.
	 */
	private SignerInfo signerInfo;
	private X509Certificate signerCertificate;

	public SignatureDecoder()
	{
	}

	/**
	 * The certificates the signature carries.
	 */
	public List<X509Certificate> getCertificates()
	{
		return certificates;
	}

	/**
	 * Parses the signature (a placeholder's padding after it is ignored) and finds the signer's certificate.
	 */
	public void decode(byte[] data, List<SignatureValidationError> errors)
	{
		try
		{
			// readObject reads one ASN.1 object, so bytes after it, such as the padding of the
			// signature's placeholder, are not read.
			ContentInfo info = ContentInfo.getInstance(new ASN1InputStream(data).readObject());
			// Only SignedData is read; any other content type is reported and decoding stops.
			if (!CMSObjectIdentifiers.signedData.equals(info.getContentType()))
			{
				fatal(errors, "The signature is not CMS signed data: " + info.getContentType());
				return;
			}
			SignedData signedData = SignedData.getInstance(info.getContent());
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			// The certificates set is optional in SignedData; without it the list stays empty and
			// no signer certificate can be found.
			if (signedData.getCertificates() != null)
			{
				for (Enumeration<?> e = signedData.getCertificates().getObjects(); e.hasMoreElements();)
				{
					byte[] encoded = ((ASN1Encodable)e.nextElement()).getEncoded();
					// A certificate that can't be parsed throws, and the catch below reports the
					// whole signature as unreadable.
					certificates.add((X509Certificate)factory.generateCertificate(new ByteArrayInputStream(encoded)));
				}
			}
			// Exactly one signer is expected; zero or several are fatal and leave signerInfo
			// unset.
			if (signedData.getSignerInfos().size() != 1)
			{
				fatal(errors, "The signature has " + signedData.getSignerInfos().size() + " signers, not one");
				return;
			}
			signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			// Only the issuer-and-serial-number form of the signer identifier is read.
			IssuerAndSerialNumber sid = IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId());
			for (X509Certificate cert : certificates)
			{
				// Serial number and DER-encoded issuer name must both match; a later match in the
				// list replaces an earlier one.
				if (cert.getSerialNumber().equals(sid.getSerialNumber().getValue())
						&& Arrays.equals(cert.getIssuerX500Principal().getEncoded(), sid.getName().getEncoded()))
					signerCertificate = cert;
			}
			// Without the signer's certificate, checkSignature has no public key to verify with.
			if (signerCertificate == null)
				fatal(errors, "The signer's certificate is missing");
		}
		catch (Exception e)
		{
			// Any failure while parsing, a cast that doesn't fit included, becomes one fatal error
			// instead of an exception.
			fatal(errors, "The signature can't be read: " + e);
		}
	}

	/**
	 * Hashes the signed byte ranges of the file, compares the hash with the signed message digest and verifies the
	 * signature with the signer's public key.
	 */
	public void checkSignature(SignatureDictionaryBase sig, ImageInputStream stream, List<SignatureValidationError> errors)
	{
		// ByteRange holds pairs of offset and length, e.g. [0 840 960 240] covers bytes 0 to 839
		// and 960 to 1199, skipping the signature value between them.
		double[] ranges = sig.getByteRange();
		// An odd count would leave an offset without a length.
		if (ranges == null || ranges.length % 2 != 0)
		{
			fatal(errors, "The signature has no valid byte range");
			return;
		}
		// The digest algorithm of the SignerInfo decides the hash; only the four SHA variants are
		// known.
		String hashName = hashName(signerInfo.getDigestAlgorithm().getObjectId());
		if (hashName == null)
		{
			fatal(errors, "Unknown digest algorithm " + signerInfo.getDigestAlgorithm().getObjectId());
			return;
		}
		try
		{
			String keyAlgorithm = signerCertificate.getPublicKey().getAlgorithm();
			// The JCA name joins hash and key algorithm, e.g. SHA256withRSA; an EC key is named
			// ECDSA there, giving SHA256withECDSA.
			Signature verifier = Signature.getInstance(hashName + "with" + (keyAlgorithm.equals("EC") ? "ECDSA" : keyAlgorithm));
			verifier.initVerify(signerCertificate.getPublicKey());
			ASN1Set signedAttributes = signerInfo.getAuthenticatedAttributes();
			// MessageDigest takes the hyphenated name: SHA256 becomes SHA-256, SHA1 becomes SHA-1.
			MessageDigest md = MessageDigest.getInstance(hashName.replace("SHA", "SHA-"));
			// Ranges are read in 8192-byte chunks, so the signed bytes are never held in memory at
			// once.
			byte[] buffer = new byte[8192];
			for (int i = 0; i < ranges.length; i += 2)
			{
				// Offsets and lengths arrive as doubles and are truncated to long.
				stream.seek((long)ranges[i]);
				for (long left = (long)ranges[i + 1]; left > 0;)
				{
					// A read may return fewer bytes than asked for; the loop goes on until the
					// range's length is used up.
					int n = stream.read(buffer, 0, (int)Math.min(buffer.length, left));
					if (n < 0)
					{
						fatal(errors, "The byte range runs past the end of the file");
						return;
					}
					md.update(buffer, 0, n);
					// Without signed attributes the signature covers the content itself, so the
					// bytes go to the verifier directly; with them, the verifier gets the
					// attributes instead, below.
					if (signedAttributes == null)
						verifier.update(buffer, 0, n);
					left -= n;
				}
			}
			if (signedAttributes != null)
			{
				// With signed attributes, the content hash must equal their messageDigest value,
				// and the signature covers the attributes, not the content.
				Attribute digest = new AttributeTable(signedAttributes).get(CMSAttributes.messageDigest);
				if (digest == null)
				{
					fatal(errors, "The signed attributes have no message digest");
					return;
				}
				byte[] signedHash = ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets();
				// md.digest() also resets the digest, so it is called only once.
				if (!Arrays.equals(signedHash, md.digest()))
				{
					fatal(errors, "The document was changed after it was signed");
					return;
				}
				// Signed attributes are verified in their DER encoding as a SET.
				verifier.update(signedAttributes.getEncoded(ASN1Encodable.DER));
			}
			// The encrypted digest field holds the signature value itself.
			if (!verifier.verify(signerInfo.getEncryptedDigest().getOctets()))
				fatal(errors, "The signature does not match the signed data");
		}
		catch (GeneralSecurityException e)
		{
			fatal(errors, "The signature can't be checked: " + e.getMessage());
		}
		catch (IOException e)
		{
			fatal(errors, "The signed data can't be read: " + e.getMessage());
		}
	}

	/**
	 * Maps a digest algorithm identifier to a PdfContentDigestMethod hash name, or null for any
	 * other algorithm. A new constant in that enum falls into the SHA-512 branch unless a case is
	 * added.
	 */
	private static String hashName(DERObjectIdentifier oid)
	{
		for (PdfContentDigestMethod method : PdfContentDigestMethod.values())
		{
			DERObjectIdentifier id = method == PdfContentDigestMethod.SHA1 ? OIWObjectIdentifiers.idSHA1
					: method == PdfContentDigestMethod.SHA256 ? NISTObjectIdentifiers.id_sha256
							: method == PdfContentDigestMethod.SHA384 ? NISTObjectIdentifiers.id_sha384
									: NISTObjectIdentifiers.id_sha512;
			if (id.equals(oid))
				return method.getHashName();
		}
		return null;
	}

	/**
	 * Every problem found here is fatal; no warnings are produced.
	 */
	private static void fatal(List<SignatureValidationError> errors, String message)
	{
		errors.add(new SignatureValidationError(SignatureValidationErrorSeverity.FATAL, message));
	}
}
