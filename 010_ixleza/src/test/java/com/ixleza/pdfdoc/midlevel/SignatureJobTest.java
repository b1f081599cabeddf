package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.CmsInformation;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.Test;

/**
 * The signature code's names are hidden and blank: PdfSigner asks the JCA
 * for a signature called only by its hash name, the dictionary's keys and
 * the signed attributes' types are blank. The test's provider answers that
 * name with an RSA signature; the test checks the byte range, the patched
 * contents and the CMS the code computes around the blank values.
 */
class SignatureJobTest
{
	@SuppressWarnings("deprecation")
	@Test
	void signsTheWrittenDocumentAndPatchesItsContents() throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		certGen.setSerialNumber(BigInteger.valueOf(7));
		certGen.setIssuerDN(new X500Principal("CN=Test"));
		certGen.setSubjectDN(new X500Principal("CN=Test"));
		certGen.setNotBefore(new Date(0));
		// Valid from 1970 until a day ahead, so the certificate is current when signing.
		certGen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		certGen.setPublicKey(keys.getPublic());
		certGen.setSignatureAlgorithm("SHA256withRSA");
		X509Certificate cert = certGen.generate(keys.getPrivate());
		BaseSignature signature = new BaseSignature(new CmsInformation(Arrays.asList(cert), keys.getPrivate(), PdfContentDigestMethod.SHA256), false)
		{
		};

		Provider blankNames = new Provider("BlankNames", 1.0, "test")
		{
			{
				put("Signature.SHA256", "org.bouncycastle.jce.provider.JDKDigestSignature$SHA256WithRSAEncryption");
			}
		};
		// The provider is removed in finally so it cannot leak into other tests in the same JVM.
		Security.addProvider(blankNames);
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter signing = new PdfDocumentWriter(out);
		// The signature is created before writeDocument so its dictionary is written and patched
		// with the document.
		SignatureDictionaryWriter sig = signature.createSig(signing);
		try
		{
			signing.writeDocument(new MLPdfDocumentContext(), true);
		}
		finally
		{
			Security.removeProvider(blankNames.getName());
		}

		// the hex string patched after the end of file holds the signature,
		// the signed ranges are the whole file but that hole
		byte[] pdf = out.toArray();
		// Offset/length pairs: everything before hexStart and everything from hexEnd to the end of
		// the file.
		long[] ranges = { 0, sig.hexStart, sig.hexEnd, pdf.length - sig.hexEnd };
		byte[] signed = new byte[pdf.length];
		// The stream joins both ranges, so n is hexStart + (pdf.length - hexEnd).
		int n = SignatureDictionaryWriter.getContentInfoDataAsStream(ranges, new ByteArrayImageInputStream(pdf), null).read(signed);
		assertArrayEquals(Arrays.copyOf(pdf, (int)sig.hexStart), Arrays.copyOf(signed, (int)sig.hexStart));
		assertArrayEquals(Arrays.copyOfRange(pdf, (int)sig.hexEnd, pdf.length), Arrays.copyOfRange(signed, (int)sig.hexStart, n));

		// the contents, patched after the end of file, are a detached CMS
		// SignedData whose signer's signature verifies with the test's certificate
		byte[] cms = new BigInteger(new String(pdf, (int)sig.hexStart, (int)sig.hexLength, "ISO-8859-1"), 16).toByteArray();
		ContentInfo info = ContentInfo.getInstance(ASN1Object.fromByteArray(cms));
		assertEquals(CMSObjectIdentifiers.signedData, info.getContentType());
		SignedData data = SignedData.getInstance(info.getContent());
		// Detached: the signed data carries no encapsulated content.
		assertEquals(null, data.getEncapContentInfo().getContent());
		assertArrayEquals(cert.getEncoded(), data.getCertificates().getObjectAt(0).getDERObject().getEncoded());
		SignerInfo signer = SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0));
		// The digest matches the SHA-256 content digest method given to CmsInformation.
		assertEquals(NISTObjectIdentifiers.id_sha256, signer.getDigestAlgorithm().getAlgorithm());
		Signature check = Signature.getInstance("SHA256withRSA");
		check.initVerify(cert.getPublicKey());
		// With signed attributes present, the signature covers their DER encoding, not the
		// document bytes directly.
		check.update(signer.getAuthenticatedAttributes().getEncoded(ASN1Encodable.DER));
		assertTrue(check.verify(signer.getEncryptedDigest().getOctets()));
	}
}
