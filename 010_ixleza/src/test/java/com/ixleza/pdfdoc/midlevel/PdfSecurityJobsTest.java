package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

/**
 * The pad table, the handler's name and the writer's keywords are hidden and
 * blank: the tests check the keys, hashes and encrypted bytes computed around
 * them, reading the written dictionaries back with the parser.
 */
class PdfSecurityJobsTest
{
	private static final byte[] CONTENT = "0 0 m 9 9 l S".getBytes(StandardCharsets.ISO_8859_1);

	/** long enough that its encrypted bytes are never all printable, so the writer puts them in hex */
	private static final String LANG = "en-GB, en-US, fr-FR, de-DE";
	private final MemoryImageOutputStream out = new MemoryImageOutputStream();
	private final PdfDocumentWriter writer = new PdfDocumentWriter(out);
	private final MLPdfDocumentContext catalog = new MLPdfDocumentContext();
	private final PdfStream content = new PdfStream(new MemoryCacheImageInputStream(new ByteArrayInputStream(CONTENT)));

	/** The parsed dictionary that starts at the first "<<" from the offset. */
	static PdfDictionary dictionaryAt(byte[] data, long from) throws IOException
	{
		ImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
		// The object header comes first, so the parser starts at the first "<<" at or after the
		// offset.
		in.seek(new String(data, StandardCharsets.ISO_8859_1).indexOf("<<", (int)from));
		PdfObjectParser parser = new PdfObjectParser(null, in);
		parser.run();
		return (PdfDictionary)parser.pop();
	}

	/**
	 * The catalog gets a string and a stream, so both kinds of encryption are exercised.
	 */
	private String writeProtected() throws IOException
	{
		writer.setPermissions(EnumSet.of(DocumentPermission.PRINT));
		writer.setPassword("user", "owner");
		catalog.getExtraEntries().put("Lang", LANG);
		catalog.getExtraEntries().put("X", content);
		writer.writeDocument(catalog, true);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** The bytes of the catalog's string and of the stream's data as they are in the file. */
	private byte[][] encryptedParts(String pdf)
	{
		// Two hex digits per byte, so the byte count is half the digit count.
		int lang = pdf.indexOf("/Lang <") + "/Lang <".length();
		byte[] string = new byte[(pdf.indexOf('>', lang) - lang) / 2];
		for (int i = 0; i < string.length; i++)
			string[i] = (byte)Integer.parseInt(pdf.substring(lang + 2 * i, lang + 2 * i + 2), 16);
		int data = pdf.indexOf("stream", (int)writer.getReference(content).getOffset()) + "stream".length();
		assertTrue(pdf.startsWith("endstream", data + content.getLength().getIValue()));
		// the length object holds the number itself, not a reference
		int lengthAt = (int)writer.getReference(content.getLength()).getOffset();
		String lengthObject = pdf.substring(lengthAt, pdf.indexOf("endobj", lengthAt));
		assertTrue(lengthObject.trim().endsWith("obj" + content.getLength().getIValue()), lengthObject);
		return new byte[][] { string, Arrays.copyOfRange(out.toArray(), data, data + content.getLength().getIValue()) };
	}

	@Test
	void writesTheEncryptionDictionaryAndEncryptsStringsAndStreams() throws Exception
	{
		String pdf = writeProtected();

		EncryptionDictionary enc = (EncryptionDictionary)writer.getEncryption();
		// Revision 3 with a 16-byte RC4 key.
		assertEquals(3, enc.getR());
		assertEquals(16, enc.getKey().length);
		int encrypt = writer.getReference(enc).getID();
		String trailer = pdf.substring((int)writer.getXrefOffset());
		// Encrypt must be an indirect reference, and the trailer needs the ID array.
		assertTrue(trailer.contains("/Encrypt " + encrypt + " 0 R") && trailer.contains("/ID [<"), trailer);
		// the dictionary itself is written as it is: print and the reserved bits in P
		assertTrue(pdf.contains("/O <" + PdfStringEncoder.toPdfString(enc.getO(), false) + ">")
				&& pdf.contains("/U <" + PdfStringEncoder.toPdfString(enc.getU(), false) + ">") && pdf.contains("/P -3900"));
		assertFalse(pdf.contains(LANG));
		byte[][] parts = encryptedParts(pdf);
		int root = writer.getReference(catalog).getID();
		int stream = writer.getReference(content).getID();
		// Each string or stream is encrypted with the file key combined with its own object number
		// and generation 0. The Lang string belongs to the catalog object.
		assertArrayEquals(LANG.getBytes(StandardCharsets.ISO_8859_1), new RC4Cryptographer(enc.getKey(), root, 0).decrypt(parts[0]));
		assertFalse(Arrays.equals(CONTENT, parts[1]));
		assertArrayEquals(CONTENT, new RC4Cryptographer(enc.getKey(), stream, 0).decrypt(parts[1]));
	}

	@Test
	void checksThePasswordsAndDecryptsWithTheDictionaryReadBack() throws Exception
	{
		String pdf = writeProtected();
		byte[] file = out.toArray();
		// The dictionary is read back from the file bytes, not taken from the writer. The checks
		// therefore see only what a reader sees.
		EncryptionDictionary enc = (EncryptionDictionary)AbstractPdfObject.fromFilePdfDict(null,
				dictionaryAt(file, writer.getReference(writer.getEncryption()).getOffset()), EncryptionDictionary.class, null);
		// The trailer's ID enters the key and password computations.
		Trailer trailer = Trailer.createFrom(dictionaryAt(file, writer.getXrefOffset()), true);

		assertTrue(StandardEncryption.isUserPasswordCorrect("user", enc, trailer));
		// The owner password must not pass as the user password.
		assertFalse(StandardEncryption.isUserPasswordCorrect("owner", enc, trailer));
		String[] upw = new String[1];
		assertTrue(StandardEncryption.isOwnerPasswordCorrect("owner", "", enc, trailer, upw));
		// The recovered user password comes back through upw[0] and is checked only as a prefix.
		assertTrue(upw[0].startsWith("user"));
		assertFalse(StandardEncryption.isOwnerPasswordCorrect("user", "", enc, trailer, upw));

		// The key computed from the user password must equal the one the writer used.
		enc.setKey(StandardEncryption.computeEncryptionKey("user", enc, trailer));
		assertArrayEquals(((EncryptionDictionary)writer.getEncryption()).getKey(), enc.getKey());
		byte[][] parts = encryptedParts(pdf);
		Cryptographer strings = StandardEncryption.getCryptographer(enc, catalog, writer.getReference(catalog).getID(), 0);
		assertEquals(LANG, new String(strings.decrypt(parts[0]), StandardCharsets.ISO_8859_1));
		// The stream's cryptographer uses the stream's own object number, not the catalog's.
		Cryptographer stream = StandardEncryption.getCryptographer(enc, catalog, writer.getReference(content).getID(), 0);
		assertArrayEquals(CONTENT, stream.decrypt(parts[1]));
	}
}
