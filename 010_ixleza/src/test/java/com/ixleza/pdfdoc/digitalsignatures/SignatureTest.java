package com.ixleza.pdfdoc.digitalsignatures;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfDocument;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.AbstractPdfObject;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.DocMdpTransformParams;
import com.ixleza.pdfdoc.midlevel.SignatureDictionaryBase;
import com.ixleza.pdfdoc.midlevel.SignatureDictionaryWriter;
import com.ixleza.pdfdoc.midlevel.SignatureReference;
import com.ixleza.pdfdoc.midlevel.TransformMethod;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.FileImageOutputStream;
import javax.security.auth.x500.X500Principal;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * X509V3CertificateGenerator and X509Name are deprecated in Bouncy Castle but still used below.
 */
@SuppressWarnings("deprecation")
class SignatureTest {

	static KeyPair keys;
	static X509Certificate cert;

	@TempDir
	Path dir;

	@BeforeAll
	static void signer() throws Exception {
		// The certificate generator asks for the provider by the name "BC", so it must be
		// registered first.
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keys = gen.generateKeyPair();
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		g.setSerialNumber(BigInteger.valueOf(7));
		// Issuer and subject are the same, so the certificate is self-signed with the key it
		// certifies.
		g.setIssuerDN(new X500Principal("CN=Signer"));
		g.setSubjectDN(new X500Principal("CN=Signer"));
		// The certificate is valid from one day (86 400 000 ms) before now to one day after, so it
		// is current whenever the tests run.
		g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		g.setPublicKey(keys.getPublic());
		g.setSignatureAlgorithm("SHA256WithRSAEncryption");
		cert = g.generate(keys.getPrivate(), "BC");
	}

	/**
	 * A certification that allows form filling and signing, which is written as DocMDP permission
	 * level 2.
	 */
	static class Certification extends BaseDocumentCertification {
		Certification(List<X509Certificate> certs) {
			// The list is handed on as given, so tests can pass lists that are empty or hold
			// nulls.
			super(new CmsInformation(certs, keys.getPrivate(), PdfContentDigestMethod.SHA256), false);
		}

		@Override
		public AllowedChanges getAllowedChanges() {
			return AllowedChanges.FORM_FILL_AND_SIGN;
		}
	}

	@Test
	void certificationDictionaryForTheWriter() throws Exception {
		MLPdfDocumentContext ctx = new MLPdfDocumentContext();
		PdfDocumentWriter w = new PdfDocumentWriter(new FileImageOutputStream(dir.resolve("c.pdf").toFile()));
		// Creating the certificate registers the signature dictionary with the writer and puts it
		// in the DocMDP entry of the permissions.
		new Certification(new ArrayList<>(List.of(cert))).createCertificate(ctx, w);

		SignatureDictionaryWriter sig = (SignatureDictionaryWriter) ctx.getPerms().getDocMDP();
		assertTrue(w.hasReference(sig));
		// Writing is held back so the writer can complete the dictionary, including its signing
		// time, during writing.
		assertTrue(sig.getDelayWriting());
		assertNotNull(w.getSigningTime());
		SignatureReference ref = sig.getReference()[0];
		assertEquals(TransformMethod.DOC_MDP, ref.getTransformMethod());
		assertEquals(2, ((DocMdpTransformParams) ref.getTransformParams()).getP());
		// The transform reference carries the document context among its extra entries.
		assertTrue(ref.getExtraEntries().containsValue(ctx));
		// the signature algorithm names are hidden strings (blank): the signing refuses, once the writer has
		// taken the dictionary out of its delay and given it the signing time
		w.setVersion(1.6);
		assertThrows(PdfException.class, () -> w.writeDocument(ctx, true));
		assertFalse(sig.getDelayWriting());
		// M of the dictionary equals the writer's signing time, so both hold one timestamp.
		assertEquals(w.getSigningTime(), sig.getM());
	}

	@Test
	void nullCertificateIsAMajorProblemRepairedByRemovingIt() {
		PdfDocument doc = new PdfDocument(null, null, new RepairOptions());
		// One null among real certificates still leaves a signer, so the problem is only major.
		Certification sig = new Certification(new ArrayList<>(Arrays.asList(cert, null)));
		ProblemList list = new ProblemList();
		sig.validate(list, sig.makeRepairContext(doc));
		assertEquals(1, list.size());
		assertEquals(PdfRepairConsequences.Severity.MAJOR, ((PdfRepairConsequences) list.get(0).getConsequences()).getSeverity());
		((Problem<?, ?>) list.get(0)).repair();
		assertEquals(List.of(cert), sig.getCmsInformation().getCertificates());
	}

	@Test
	void missingOrAllNullCertificatesCantBeRepaired() {
		PdfDocumentSigner signer = new PdfDocumentSigner(new PdfDocument(null, null, null));
		// An empty list and a list of nulls both leave no certificate once nulls are dropped.
		for (List<X509Certificate> certs : List.of(new ArrayList<X509Certificate>(), Arrays.asList((X509Certificate) null, null))) {
			Certification sig = new Certification(certs);
			ProblemList list = new ProblemList();
			sig.validate(list, sig.makeRepairContext(signer));
			assertEquals(1, list.size());
			assertEquals(PdfRepairConsequences.Severity.CATASTROPHIC, ((PdfRepairConsequences) list.get(0).getConsequences()).getSeverity());
			// A catastrophic problem has no repair, and asking for one throws.
			assertThrows(PdfException.class, () -> ((Problem<?, ?>) list.get(0)).repair());
		}
		Certification sig = new Certification(List.of(cert));
		// A null repair context and null CMS information are both refused at once.
		assertThrows(IllegalArgumentException.class, () -> sig.validate(new ProblemList(), null));
		assertThrows(IllegalArgumentException.class, () -> sig.setCmsInformation(null));
	}

	/** A one-page PDF signed with PDFBox: a detached CMS signature without signed attributes. */
	static byte[] signedPdf(String subFilter) throws Exception {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.getDocument().setIsXRefStream(true); // the mid-level reader reads cross-reference streams
			doc.save(plain);
		}
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		// The saved bytes are loaded again, so the signature is added as an incremental update
		// over an unchanged file.
		try (PDDocument doc = PDDocument.load(plain.toByteArray())) {
			PDSignature sig = new PDSignature();
			sig.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			if (subFilter != null)
				sig.setSubFilter(org.apache.pdfbox.cos.COSName.getPDFName(subFilter));
			sig.setSignDate(Calendar.getInstance());
			// PDFBox passes in the byte ranges to sign, which exclude the Contents hole, and puts
			// the returned CMS bytes into that hole.
			doc.addSignature(sig, content -> {
				try {
					Signature s = Signature.getInstance("SHA256withRSA");
					s.initSign(keys.getPrivate());
					s.update(content.readAllBytes());
					AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
					X509Name issuer = new X509Name((ASN1Sequence) ASN1Object.fromByteArray(cert.getIssuerX500Principal().getEncoded()));
					// Signed attributes are null, so the RSA signature covers the content digest
					// directly.
					SignerInfo si = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(issuer, cert.getSerialNumber())), sha256, null,
							new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(s.sign()), null);
					// Encapsulated content is absent, so the signature is detached and the signed
					// bytes are the ones in the PDF.
					SignedData sd = new SignedData(new DERSet(sha256), new ContentInfo(CMSObjectIdentifiers.data, null),
							new DERSet(ASN1Object.fromByteArray(cert.getEncoded())), null, new DERSet(si));
					return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded();
				} catch (Exception e) {
					// The callback may throw only IOException, so other failures are wrapped.
					throw new java.io.IOException(e);
				}
			});
			doc.saveIncremental(signed);
		}
		return signed.toByteArray();
	}

	/**
	 * Follows the catalog to AcroForm, its first field and that field's V dictionary, so the
	 * signature must be the first form field.
	 */
	static PdfCertification verify(byte[] pdf, List<SignatureValidationError> errors) throws Exception {
		ByteArrayImageInputStream in = new ByteArrayImageInputStream(pdf);
		com.ixleza.pdfdoc.midlevel.PdfDocument doc = new com.ixleza.pdfdoc.midlevel.PdfDocument(in, null);
		PdfDictionary form = doc.getCatalog().getAndDereference(PdfDictionary.class, doc, "AcroForm", null);
		PdfArray fields = form.getAndDereference(PdfArray.class, doc, "Fields", null);
		// Fields entries may be indirect references, so they are resolved before the cast.
		PdfDictionary field = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(fields.get(0), new AtomicReference<>());
		PdfDictionary value = field.getAndDereference(PdfDictionary.class, doc, "V", null);
		SignatureDictionaryBase sig = (SignatureDictionaryBase) AbstractPdfObject.fromFilePdfDict(doc, value, SignatureDictionaryBase.class, null);
		// The input stream is passed too, because the signed byte ranges are read from the file
		// itself.
		return PdfCertification.fromStream(in, doc, sig, null, errors);
	}

	@Test
	void verifiesASignatureMadeWithPdfBox() throws Exception {
		List<SignatureValidationError> errors = new ArrayList<>();
		PdfCertification c = verify(signedPdf(null), errors);
		// The list must be empty: a valid result that still reports errors fails.
		assertEquals(List.of(), errors);
		assertTrue(c.getIsValid());
		// The certificate is read back from the certificate set of the CMS.
		assertEquals(List.of(cert), c.getCmsInformation().getCertificates());
	}

	@Test
	void changedOrUnknownSignaturesAreNotValid() throws Exception {
		byte[] pdf = signedPdf(null);
		pdf[11]++; // in the binary comment after the header: signed, but not parsed
		List<SignatureValidationError> errors = new ArrayList<>();
		// One changed byte inside the signed range breaks the digest, which is reported as a fatal
		// error.
		assertFalse(verify(pdf, errors).getIsValid());
		assertEquals(SignatureValidationErrorSeverity.FATAL, errors.get(0).getSeverity());
		// the sub-filters the reader accepts are hidden strings (blank): a named one is not read
		PdfCertification c = verify(signedPdf("adbe.pkcs7.detached"), errors);
		assertFalse(c.getIsValid());
		// The sub-filter is not read at all, so there is no CMS information rather than an invalid
		// one.
		assertNull(c.getCmsInformation());
	}
}
