package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class PdfWriteRulesTest
{
	@Test
	void numbersAreWrittenWithoutExponentOrTrailingZeros()
	{
		PdfNumberFormat f = new PdfNumberFormat();
		// Small values are written in plain digits, never in exponent form.
		assertEquals("0.00001", f.format(1e-5));
		assertEquals("2.5", f.format(2.50));
		assertEquals("-3", f.format(-3.0));
		// All 21 digits are written out.
		assertEquals("100000000000000000000", f.format(1e20));
	}

	@Test
	void namesAndStringsAreEscaped()
	{
		// Worked example: space becomes #20, # becomes #23 and / becomes #2F. é is written as its
		// two UTF-8 bytes, C3 and A9.
		assertEquals("/A#20B#23#2F#C3#A9", PdfNameWriter.escapeName("A B#/\u00e9"));
		// Parentheses and backslash are escaped, and a newline becomes the octal escape \012.
		assertEquals("a\\(b\\)\\\\\\012", PdfStringEncoder.toPdfString("a(b)\\\n".getBytes(StandardCharsets.ISO_8859_1), true));
		// With literal false, each byte becomes two uppercase hex digits.
		assertEquals("00FF7F", PdfStringEncoder.toPdfString(new byte[] { 0, -1, 127 }, false));
		// The round trip keeps a character outside Latin-1.
		assertEquals("\u20ac", PdfStringEncoder.toText(PdfStringEncoder.fromText("\u20ac").getData()));
	}

	@Test
	void datesKeepTheirZone()
	{
		DateTime date = new DateTime(2021, 3, 4, 5, 6, 7, DateTimeZone.forOffsetHoursMinutes(-5, -30));
		// A -05:30 offset is written as -05'30'.
		assertEquals("D:20210304050607-05'30'", PdfStringEncoder.toPdfDate(date));
		assertEquals(date.getMillis(), PdfStringEncoder.fromPdfDate("D:20210304050607-05'30'").getMillis());
	}

	@Test
	void permissionBitsFollowTheirPositions()
	{
		EnumSet<DocumentPermission> all = DocumentPermission.getDefault();
		all.addAll(DocumentPermission.getAllReserved());
		// Every defined and reserved bit is set except the low two, which reads as -4 in a signed
		// 32-bit int.
		assertEquals(-4, PdfNameWriter.valueOf(all));
		// PRINT sits at bit 3 (value 4) and COPY at bit 5 (value 16).
		assertEquals(4, PdfNameWriter.valueOf(EnumSet.of(DocumentPermission.PRINT)));
	}

	@Test
	void aNewerObjectRewritesTheHeadersVersionInPlace() throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		writer.setVersionMismatchAction(VersionMismatchAction.REWRITE);
		writer.writeDocumentHeader(); // its keyword and line end are hidden (blank): "1.4"
		writer.getWriter().print("1 0 obj");
		// The header keeps its length, so "1.4" is overwritten by "1.6" and the bytes written
		// after it stay in place.
		writer.conditionallyThrowOnBadVersion(1.6);
		assertEquals("1.61 0 obj", new String(out.toArray(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void enforcedColourSettingsKeepOneDeviceSpace()
	{
		PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream(), new DefaultDocumentDescriptor()
		{
			@Override
			public boolean getEnforceColorProfileSettings()
			{
				return true;
			}
		});
		// The first device space accepted becomes the global one. After that CMYK is refused,
		// while gray is still accepted.
		assertTrue(writer.areColorSettingsAcceptable(ColorspaceType.ICC_BASED));
		assertTrue(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_RGB));
		assertEquals(ColorspaceType.DEVICE_RGB, writer.getGlobalColorspace());
		assertFalse(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_CMYK));
		assertTrue(writer.areColorSettingsAcceptable(ColorspaceType.DEVICE_GRAY));
	}

	@Test
	void defaultAndAbsentEntriesAreLeftOut() throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		EncryptionDictionary enc = new EncryptionDictionary();
		enc.setFilter("Standard");
		enc.setP(EnumSet.of(DocumentPermission.COPY));
		enc.toStream(null, new PdfDocumentWriter(out));
		String text = new String(out.toArray(), StandardCharsets.ISO_8859_1);
		// R is written even when unset.
		assertTrue(text.contains("/Filter /Standard") && text.contains("/P 16") && text.contains("/R 0"), text);
		assertFalse(text.contains("/Length") || text.contains("/EncryptMetadata") || text.contains("/CF"), text);

		DocumentInformation info = new DocumentInformation();
		out = new MemoryImageOutputStream();
		info.setTrapped(MLPdfTrapValue.TRUE);
		info.toStream(null, new PdfDocumentWriter(out));
		// Only the one entry that was set is written.
		assertEquals("<<   /Trapped /True   >>", new String(out.toArray(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void parsedDictionariesBecomeTypedObjectsWithExtraEntries()
	{
		PdfDictionary dict = new PdfDictionary();
		dict.put("Title", new PdfLiteralString("Old"));
		dict.put("ModDate", new PdfLiteralString("D:19991231235959Z"));
		dict.put("Trapped", PdfName.fromString("Unknown"));
		dict.put("Custom", new PdfHexString("4869"));
		DocumentInformation info = (DocumentInformation)AbstractPdfObject.fromFilePdfDict(null, dict, DocumentInformation.class, null);
		assertEquals("Old", info.getTitle());
		// A trailing Z is read as UTC.
		assertEquals(new DateTime(1999, 12, 31, 23, 59, 59, DateTimeZone.UTC).getMillis(), info.getModDate().getMillis());
		assertEquals(MLPdfTrapValue.UNKNOWN, info.getTrapped());
		// The unknown hex string is kept as its decoded text.
		assertEquals("Hi", info.getExtraEntries().get("Custom"));

		DocumentInformation update = new DocumentInformation();
		update.setAuthor("Me");
		// Entries absent from the update leave existing values, and entries the update sets are
		// added.
		info.merge(update);
		assertEquals("Old", info.getTitle());
		assertEquals("Me", info.getAuthor());
	}
}
