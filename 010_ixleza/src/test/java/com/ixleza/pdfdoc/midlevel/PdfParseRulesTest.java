package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;

import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class PdfParseRulesTest {

	private static PdfObject parseOne(String text) {
		PdfObjectParser parser = new PdfObjectParser(null, new ByteArrayImageInputStream(TestPdf.bytes(text)));
		parser.run();
		return parser.pop();
	}

	@Test
	void lexerUnescapesNamesAndStrings() {
		// \101 is octal 101, that is 65, A. \0617 takes 061, the digit 1, and leaves 7 as a plain
		// character.
		PdfArray a = (PdfArray) parseOne("[/A#42#zz#4 (a(b)c\\n\\\nd\\101\\0617\\)\\\\) <41 4 > 3000000000]");
		// #xx is a byte; a # without two hex digits stays
		assertEquals("AB#zz#4", ((PdfName) a.get(0)).getValue());
		// balanced parentheses nest; \n, a backslash before an end of line (joins the lines), \ooo (three digits at
		// most), \) and \\ escapes
		assertArrayEquals(TestPdf.bytes("a(b)c\ndA17)\\"), ((PdfLiteralString) a.get(1)).getData());
		// white space is skipped, a missing last digit is 0
		assertArrayEquals(new byte[] { 0x41, 0x40 }, ((PdfHexString) a.get(2)).getData());
		// beyond int
		assertEquals(3000000000d, ((PdfNumber) a.get(3)).getDValue());
	}

	@Test
	void highBytesEscapesAndUnknownWordsKeepTheRestOfTheInput() throws Exception {
		PdfArray a = (PdfArray) parseOne("[/A#E9 (a\\)\\\\\\(\\b\nb)]");
		// #E9 is one byte, read as é.
		assertEquals("A\u00e9", ((PdfName) a.get(0)).getValue());
		// known escapes before a line break don't end the string there
		assertArrayEquals(TestPdf.bytes("a)\\(\b\nb"), ((PdfLiteralString) a.get(1)).getData());
		// a string the input ends in holds only what was read
		assertEquals("(ab", new MLPdfLexer(new ByteArrayImageInputStream(TestPdf.bytes("(ab"))).getToken().getText());

		// When errors are not propagated the unknown word is skipped. Both numbers stay on the
		// stack, giving depth 2.
		PdfObjectParser lenient = new PdfObjectParser(null, new ByteArrayImageInputStream(TestPdf.bytes("1 nosuchword 2"))) {
			@Override
			protected boolean propagateError() {
				return false;
			}
		};
		lenient.run();
		assertEquals(2, lenient.depth());
	}

	@Test
	void newerSectionsHideOlderOnesAlongPrev() throws Exception {
		TestPdf pdf = PdfParseJobsTest.updatedFile();
		PdfDocument doc = new PdfDocument(pdf.end(pdf.offsets.get(-2)), null);
		// Count 1 comes from the update's object 2, not the older object with 0.
		assertEquals(1, doc.getObject(2, 0, PdfDictionary.class).getAndDereference(PdfNumber.class, doc, "Count", null)
				.getIValue());
		// freed by the update
		assertNull(doc.getObject(6, 0, PdfObject.class));
		// only in the first section
		assertEquals(5, doc.getObject(4, 0, PdfNumber.class).getIValue());
	}

	@Test
	void streamLengthFromAReferenceOrByScanning() throws Exception {
		TestPdf pdf = PdfParseJobsTest.updatedFile();
		PdfDocument doc = new PdfDocument(pdf.end(pdf.offsets.get(-2)), null);
		PdfDictionary three = doc.getObject(3, 0, PdfDictionary.class);
		assertTrue(three.getIsStream());
		// /Length 4 0 R resolves to object 4, which holds 5.
		assertEquals(5, PdfContext.getStreamLength(three, doc));
		ImageInputStream in = new ByteArrayImageInputStream(pdf.out.toByteArray());
		byte[] data = new byte[5];
		in.seek(three.getStreamStart());
		in.readFully(data);
		assertArrayEquals(TestPdf.bytes("Hello"), data);

		// no document to load the length from: the data end at the end of line before "endstream"
		ObjectDefinition od = (ObjectDefinition) parseOne("1 0 obj << /Length 9 0 R >> stream\r\nab\r\r\nendstream endobj");
		// "ab\r\r\n" loses only its last \r\n, so the data are "ab\r", 3 bytes.
		assertEquals(3, ((PdfNumber) ((PdfDictionary) od.getObject(null)).get("Length")).getIValue());
	}

	@Test
	void classicSectionIsReadButItsKeywordIsHidden() throws Exception {
		TestPdf pdf = new TestPdf("1.4");
		pdf.obj(1, "<< /Type /Catalog >>");
		int at = pdf.pos();
		// Each entry is 20 bytes: a 10-digit offset, space, 5-digit generation, space, type, and
		// \r\n.
		pdf.text("xref\n0 2\n0000000000 65535 f\r\n" + String.format("%010d", pdf.offsets.get(1))
				+ " 00000 n\r\ntrailer\n<< /Size 2 /Root 1 0 R /Info 1 0 R >>\n");
		ImageInputStream in = pdf.end(at);

		// PdfParser compares the section keyword with a hidden (blank) string, so the file is refused
		AtomicReference<PdfException> error = new AtomicReference<>();
		assertNull(PdfDocument.open(null, null, null, in, error));
		assertInstanceOf(PdfParseException.class, error.get());

		// the section records its own offset; the trailer follows it
		XrefTable table = new XrefTable(at, in);
		assertEquals(at, table.getOriginalStreamOffset());
		// The free head entry is kept with its generation 65535.
		assertTrue(table.get(0, 65535).getIsFree());
		assertEquals((long) pdf.offsets.get(1), table.get(1, 0).getOffset());
		PdfObjectParser parser = new PdfObjectParser(null, in);
		assertTrue(parser.run());
		Trailer trailer = Trailer.createFrom((PdfDictionary) parser.pop(), true);
		assertEquals(2, trailer.getSize());
		// References in the trailer stay as ObjectProxy and are not loaded.
		assertInstanceOf(ObjectProxy.class, trailer.getExtraEntries().get("Info"));
	}
}
