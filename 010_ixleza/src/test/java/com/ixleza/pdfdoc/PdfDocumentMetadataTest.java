package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.AbstractPdfObject;
import com.ixleza.pdfdoc.midlevel.EncryptionDictionary;
import com.ixleza.pdfdoc.midlevel.ObjectDefinition;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfObjectParser;
import com.ixleza.pdfdoc.midlevel.PdfParser;
import com.ixleza.pdfdoc.midlevel.PdfStringEncoder;
import com.ixleza.pdfdoc.midlevel.StandardEncryption;
import com.ixleza.pdfdoc.midlevel.Trailer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfDocumentMetadataTest {

	@TempDir
	Path dir;

	private File pdf(boolean withInfo) throws Exception {
		File f = dir.resolve(withInfo ? "info.pdf" : "plain.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.getDocument().setIsXRefStream(true); // the mid-level reader reads cross-reference streams
			if (withInfo) {
				PDDocumentInformation info = doc.getDocumentInformation();
				info.setTitle("Annual report");
				info.setAuthor("Ann Author");
				info.setProducer("PDFBox");
				// Read back as PdfTrapSetting.TRUE.
				info.setTrapped("True");
				Calendar created = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				// 123 ms past a whole second; PDF dates hold whole seconds, so 1700000000000 is
				// read back.
				created.setTimeInMillis(1700000000123L);
				info.setCreationDate(created);
				info.setCustomMetadataValue("Department", "Sales");
			} else
				doc.getDocument().getTrailer().removeItem(org.apache.pdfbox.cos.COSName.INFO);
			doc.save(f);
		}
		return f;
	}

	@Test
	void readsTheDocumentInformation() throws Exception {
		PdfDocumentMetadata meta = PdfDocumentMetadata.fromStream(new FileImageInputStream(pdf(true)));
		assertEquals("Annual report", meta.getTitle());
		assertEquals("Ann Author", meta.getAuthor());
		assertEquals("PDFBox", meta.getProducer());
		assertEquals(PdfTrapSetting.TRUE, meta.getDocumentTrapping());
		assertEquals(1700000000000L, meta.getCreationDate().getMillis());
		assertEquals("Sales", meta.getCustomField("Department"));
	}

	/**
	 * Both passwords are exactly 32 characters, so neither is padded when the keys are computed.
	 */
	private static final String USER = "a user password of 32 characters";
	private static final String OWNER = "an owner password, 32 characters";

	/**
	 * A file PDFBox protects with 128-bit RC4. The pad table of the security handler is hidden (blank), so the /U
	 * entry PDFBox computes with the standard pad can't match the one computed here; passwords of 32 characters need
	 * no padding, so the key (and /O) are the same: the handler's own /U for the passwords is written in place.
	 */
	private File protectedPdf() throws Exception {
		File f = dir.resolve("protected.pdf").toFile();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.getDocument().setIsXRefStream(true);
			doc.getDocumentInformation().setTitle("Secret report");
			StandardProtectionPolicy policy = new StandardProtectionPolicy(OWNER, USER, new AccessPermission());
			policy.setEncryptionKeyLength(128);
			doc.protect(policy);
			doc.save(f);
		}
		byte[] bytes = Files.readAllBytes(f.toPath());
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		// Parsed only for the trailer, which the key computation takes.
		PdfParser structure = new PdfParser(null, new ByteArrayImageInputStream(bytes), true);
		structure.parsePdfFile();
		Trailer trailer = structure.getTrailer();
		ByteArrayImageInputStream in = new ByteArrayImageInputStream(bytes);
		// Moves to the start of the line opening the object that holds /Filter /Standard: the last
		// " obj" before it, then the line break before that.
		in.seek(text.lastIndexOf('\n', text.lastIndexOf(" obj", text.indexOf("/Filter /Standard"))) + 1);
		PdfObjectParser parser = new PdfObjectParser(null, in);
		parser.run();
		// The parser leaves the object definition on its stack.
		PdfDictionary dict = (PdfDictionary) ((ObjectDefinition) parser.pop()).getObject(null);
		EncryptionDictionary enc = (EncryptionDictionary) AbstractPdfObject.fromFilePdfDict(null, dict, EncryptionDictionary.class, null);
		byte[] o = enc.getO();
		StandardEncryption.computeEncryptionKeys(OWNER, USER, enc, trailer);
		// The owner entry matches the file's, so only /U is replaced.
		assertArrayEquals(o, enc.getO());
		// ISO-8859-1 maps each byte to one character and back, so the binary parts of the file
		// survive the trip through String.
		text = text.replaceFirst("/U <\\w+>", "/U <" + PdfStringEncoder.toPdfString(enc.getU(), false) + ">");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	@Test
	void readsTheInformationOfAProtectedFile() throws Exception {
		File f = protectedPdf();
		assertEquals("Secret report", PdfDocumentMetadata.fromStream(new FileImageInputStream(f), USER).getTitle());
		assertEquals("Secret report", PdfDocumentMetadata.fromStream(new FileImageInputStream(f), OWNER).getTitle());
		assertThrows(PdfException.class, () -> PdfDocumentMetadata.fromStream(new FileImageInputStream(f), "wrong"));
		AtomicReference<PdfException> error = new AtomicReference<PdfException>();
		// open reports a wrong password through the error reference and returns null instead of
		// throwing.
		assertNull(PdfDocument.open(null, null, null, new FileImageInputStream(f), error));
		assertNotNull(error.get());
	}

	/** Appends the metadata to the file; returns what was appended. */
	private static String append(File f, PdfDocumentMetadata meta, boolean merge) throws Exception {
		long before = f.length();
		try (FileImageOutputStream out = new FileImageOutputStream(new RandomAccessFile(f, "rw"))) {
			meta.append(out, merge);
		}
		byte[] all = Files.readAllBytes(f.toPath());
		// The appended text starts at the old file length.
		return new String(all, (int) before, all.length - (int) before, StandardCharsets.ISO_8859_1);
	}

	@Test
	void appendsMergedInformationAsAnUpdate() throws Exception {
		File f = pdf(true);
		// The offset after the last startxref; the update's /Prev must point to it.
		String previousXref = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).replaceAll("(?s).*startxref\\s+(\\d+).*", "$1");
		PdfDocumentMetadata meta = new PdfDocumentMetadata();
		meta.setTitle("Second edition");
		meta.addCustomField("Reviewer", "Bob");
		String update = append(f, meta, true);
		// the writer's line ends and the startxref keyword and offset are hidden strings (blank): the update is
		// checked as text, not read back
		Matcher info = Pattern.compile("(\\d+) 0 obj<<(.*?)>>endobj").matcher(update);
		assertTrue(info.find());
		assertTrue(info.group(2).contains("/Title (Second edition)"));
		assertTrue(info.group(2).contains("/Author (Ann Author)")); // kept: not set here
		assertTrue(info.group(2).contains("/Department (Sales)"));
		assertTrue(info.group(2).contains("/Reviewer (Bob)"));
		// The update is written with a cross-reference stream.
		assertTrue(update.contains("/Type /XRef"));
		assertTrue(update.contains("/Prev " + previousXref));
		assertTrue(update.contains("/Info " + info.group(1) + " 0 R"));
	}

	@Test
	void newMetadataIsDatedNowToTheSecond() {
		long now = System.currentTimeMillis();
		PdfDocumentMetadata meta = new PdfDocumentMetadata();
		// The creation time is cut to whole seconds, since PDF dates hold no milliseconds.
		assertEquals(0, meta.getCreationDate().getMillisOfSecond());
		assertTrue(Math.abs(meta.getCreationDate().getMillis() - now) < 2000);
		// A new object gets the same time for creation and modification.
		assertEquals(meta.getCreationDate(), meta.getModificationDate());
		assertEquals(PdfTrapSetting.NONE, meta.getDocumentTrapping());
		meta.addCustomField("k", "v");
		meta.updateCustomField("k", "w");
		assertEquals("w", meta.getCustomField("k"));
		meta.removeCustomField("k");
		// Removing a field that isn't there throws.
		assertThrows(IllegalArgumentException.class, () -> meta.removeCustomField("k"));
		DateTime t = new DateTime(2020, 5, 6, 7, 8, 9, 999, DateTimeZone.forOffsetHours(2));
		// Keeps the time zone and drops only the milliseconds: 07:08:09.999 becomes 07:08:09.000.
		assertEquals(new DateTime(2020, 5, 6, 7, 8, 9, 0, DateTimeZone.forOffsetHours(2)), PdfDocumentMetadata.toSecondsPrecision(t));
	}

	@Test
	void fileWithoutInformation() throws Exception {
		File f = pdf(false);
		assertNull(PdfDocumentMetadata.fromStream(new FileImageInputStream(f)).getProducer());
		// the 8-argument constructor sets no trapping: it is written as absent; no Info to merge with
		PdfDocumentMetadata meta = new PdfDocumentMetadata("T", null, null, null, null, null, null, null);
		String update = append(f, meta, true);
		assertTrue(update.contains("/Title (T)"));
		assertFalse(update.contains("/Trapped"));
		assertThrows(IllegalArgumentException.class,
				() -> PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream("hello".getBytes())));
	}
}
