package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class PdfParseJobsTest {

	/**
	 * Objects 1-8 with a compressed cross-reference stream (objects 6 and 7 in object stream 5), then an update
	 * that rewrites object 2, frees object 6 and adds the document information (11) in a second cross-reference
	 * stream (10) whose /Prev is the first.
	 */
	static TestPdf updatedFile() {
		TestPdf pdf = new TestPdf("1.5");
		pdf.obj(1, "<< /Type /Catalog /Pages 2 0 R >>");
		pdf.obj(2, "<< /Type /Pages /Count 0 >>");
		pdf.stream(3, "/Length 4 0 R", TestPdf.bytes("Hello"));
		pdf.obj(4, "5");
		String objects = "(six) << /A 1 0 R /B [1 2.5 -3] >>";
		// Header pairs of number and offset: object 6 at 0, object 7 at 6, after "(six) ". /First
		// is the header's 8 characters.
		String header = "6 0 7 6 ";
		pdf.stream(5, "/Type /ObjStm /N 2 /First " + header.length() + " /Filter /FlateDecode /Length "
				+ TestPdf.deflate(TestPdf.bytes(header + objects)).length, TestPdf.deflate(TestPdf.bytes(header + objects)));
		int[][] rows = new int[9][];
		// Row types: 0 free (next 0, generation 65535), 1 file offset, 2 compressed (object stream
		// 5, index within it).
		rows[0] = new int[] { 0, 0, 65535 };
		for (int id = 1; id <= 5; id++)
			rows[id] = new int[] { 1, pdf.offsets.get(id), 0 };
		rows[6] = new int[] { 2, 5, 0 };
		rows[7] = new int[] { 2, 5, 1 };
		// Row 8 is the cross-reference stream itself, written at the current position.
		rows[8] = new int[] { 1, pdf.pos(), 0 };
		int first = pdf.xrefStream(8, "/Size 9 /Root 1 0 R", true, rows);
		pdf.text("startxref\n" + first + "\n%%EOF\n");
		pdf.obj(2, "<< /Type /Pages /Count 1 >>");
		pdf.obj(11, "<< /Title (Report) >>");
		int second = pdf.pos();
		// /Index [2 1 6 1 10 2] covers object 2, object 6, then objects 10 and 11. That is four
		// rows in this order. Object 6 becomes free with generation 1.
		pdf.xrefStream(10, "/Size 12 /Index [2 1 6 1 10 2] /Prev " + first + " /Root 1 0 R /Info 11 0 R", false,
				new int[][] { { 1, pdf.offsets.get(2), 0 }, { 0, 0, 1 }, { 1, second, 0 }, { 1, pdf.offsets.get(11), 0 } });
		// The negative keys cannot clash with object numbers. They carry the two section offsets
		// to the tests.
		pdf.offsets.put(-1, first);
		pdf.offsets.put(-2, second);
		return pdf;
	}

	@Test
	void opensTheStructureOfAnUpdatedFile() throws Exception {
		TestPdf pdf = updatedFile();
		int first = pdf.offsets.get(-1), second = pdf.offsets.get(-2);
		AtomicReference<PdfException> error = new AtomicReference<>();
		PdfDocument doc = PdfDocument.open(null, null, null, pdf.end(second), error);

		assertNull(error.get());
		Trailer trailer = doc.getTrailer();
		// The trailer is the newest one. Prev points at the first section, and Size 12 counts
		// objects 0 to 11.
		assertEquals(first, trailer.getPrev());
		assertEquals(12, trailer.getSize());
		assertEquals("Report", trailer.getInfo().getTitle());
		// The stream dictionary's own W entry is not carried into the trailer.
		assertFalse(trailer.getExtraEntries().containsKey("W"));
		XrefTable table = doc.getXrefTable();
		assertTrue(table.fromXrefStream());
		assertEquals(second, table.getOriginalStreamOffset());
		assertEquals(first, table.getNext().getOriginalStreamOffset());
		assertNull(table.getNext().getNext());
		assertEquals(12, table.getCount());
		assertEquals(PdfName.fromString("Catalog"), doc.getCatalog().get("Type"));

		PdfParser parser = new PdfParser(null, new ByteArrayImageInputStream(pdf.out.toByteArray()), false);
		parser.parsePdfFile();
		assertEquals(1.5, parser.getVersion());
		List<Trailer> trailers = parser.getAllTrailers();
		assertEquals(2, trailers.size());
		// The oldest trailer has no Prev, read as 0.
		assertEquals(0, trailers.get(1).getPrev());
	}

	@Test
	void loadsObjectsAndFollowsReferences() throws Exception {
		TestPdf pdf = updatedFile();
		PdfDocument doc = new PdfDocument(pdf.end(pdf.offsets.get(-2)), null);

		// object 7 lives in object stream 5
		PdfDictionary seven = doc.getObject(7, 0, PdfDictionary.class);
		AtomicReference<XrefEntry> entry = new AtomicReference<>();
		PdfObject a = doc.dereferenceFileObjectIfNeeded(seven.get("A"), entry);
		// The reference resolves to the same catalog instance, not a copy.
		assertSame(doc.getCatalog(), a);
		assertEquals(1, entry.get().getID());
		assertSame(entry.get(), doc.getXrefEntry(a));
		assertEquals(5, doc.getXrefTable().get(7, 0).getStreamID());
		PdfArray b = (PdfArray) seven.get("B");
		assertEquals(2.5, ((PdfNumber) b.get(1)).getDValue());
		assertEquals(-3, ((PdfNumber) b.get(2)).getIValue());
		// loaded once, then cached in the entry
		assertSame(seven, doc.getObject(7, 0, PdfObject.class));
		assertSame(seven, doc.getXrefTable().get(7, 0).getObj());
	}

	@Test
	void tokenises() throws Exception {
		// #20 is the byte for a space.
		assertEquals("/x y", new PdfToken(0, "/x#20y").getText());

		MLPdfLexer lexer = new MLPdfLexer(new ByteArrayImageInputStream(
				TestPdf.bytes("<</N#41 (s) <41>[1 -2.5]{}>> % note\n word")));
		// <41> is a hex string, lexed as HEX_ARRAY. The comment runs to the end of its line.
		TokenType[] expected = { TokenType.DICT_BEGIN, TokenType.NAME, TokenType.STRING, TokenType.HEX_ARRAY,
				TokenType.L_BRACKET, TokenType.NUMBER, TokenType.NUMBER, TokenType.R_BRACKET, TokenType.L_BRACE,
				TokenType.R_BRACE, TokenType.DICT_END, TokenType.COMMENT, TokenType.WORD };
		TokenType[] types = new TokenType[expected.length];
		PdfToken token = null;
		for (int i = 0; i < types.length; i++) {
			token = lexer.getToken();
			types[i] = token.getTokenType();
		}
		assertArrayEquals(expected, types);
		assertEquals("word", token.getText());
		// Offset 37 is the w of word, after the line break and the space.
		assertEquals(37, token.getOffset());
		assertNull(lexer.getToken());
	}
}
