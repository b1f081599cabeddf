package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The writer's own strings (header, keywords, line ends, print formats) are
 * hidden and blank: the tests check what the code computes around them.
 */
class PdfWriteJobsTest
{
	private static String text(MemoryImageOutputStream out)
	{
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Every in-use entry's offset must land on "<id> 0 obj". Free entries have no object and are
	 * skipped.
	 */
	private static void assertObjectsAtTheirOffsets(String pdf, XrefTable table)
	{
		for (List<XrefEntry> run : table.subsections())
			for (XrefEntry e : run)
				if (!e.getIsFree())
					assertTrue(pdf.startsWith(e.getID() + " 0 obj", (int)e.getOffset()), "object " + e.getID());
	}

	@Test
	void writesACatalogWithItsCrossReferenceSectionAndTrailer() throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		MLPdfDocumentContext catalog = new MLPdfDocumentContext();
		CryptFilterDictionary pages = new CryptFilterDictionary();
		pages.getExtraEntries().put("Type", WritablePdfName.fromString("Pages"));
		pages.getExtraEntries().put("Kids", new PdfArray());
		pages.getExtraEntries().put("Count", 0);
		catalog.getExtraEntries().put("Pages", pages);
		// Reserving a reference before writing gives the pages object number 1. The catalog then
		// gets 2 and the information dictionary gets 3.
		writer.getReference(pages);
		DocumentInformation info = new DocumentInformation();
		info.setTitle("Report (draft)");
		writer.setDocumentInformation(info);

		writer.writeDocument(catalog, true);

		String pdf = text(out);
		assertObjectsAtTheirOffsets(pdf, writer.getXrefTable());
		assertTrue(pdf.contains("/Type /Catalog") && pdf.contains("/Pages 1 0 R") && pdf.contains("/Title (Report \\(draft\\))"));
		String section = pdf.substring((int)writer.getXrefOffset());
		// Four entries: the free head 0 plus objects 1 to 3.
		assertTrue(section.startsWith("xref0 4"), section);
		// The free list head always carries generation 65535.
		assertTrue(section.contains("0000000000 65535 f\r\n"));
		assertTrue(section.contains("/Size 4") && section.contains("/Root 2 0 R") && section.contains("/Info 3 0 R"));
	}

	@Test
	void appendsObjectsAndACrossReferenceStreamPointingAtThePreviousOne() throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		out.write("%PDF-1.5\n1 0 obj\n<< /Type /Catalog >>\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
		int xref = (int)out.getStreamPosition();
		// Three rows of 1 + 4 + 2 = 7 bytes each give the 21 bytes that /Length declares.
		byte[] rows = { 0, 0, 0, 0, 0, -1, -1, 1, 0, 0, 0, 9, 0, 0, 1, 0, 0, 0, (byte)xref, 0, 0 };
		out.write(("2 0 obj\n<< /Type /XRef /W [1 4 2] /Size 3 /Root 1 0 R /Length 21 >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(rows);
		out.write(("\nendstream\nendobj\nstartxref\n" + xref + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
		out.seek(0);
		PdfDocument input = new PdfDocument(out);

		PdfDocumentWriter writer = new PdfDocumentWriter(out, input.getXrefTable());
		// The update starts its own section instead of extending the input's table.
		writer.addNewXrefTable();
		DocumentInformation info = new DocumentInformation();
		info.setTitle("New");
		writer.setDocumentInformation(info);
		// Reserved first, the information dictionary takes 3, the input's /Size.
		writer.getReference(info);
		writer.appendNewObjects(input);

		String pdf = text(out);
		XrefTable section = writer.getXrefTable();
		assertObjectsAtTheirOffsets(pdf, section);
		assertEquals(3, section.subsections().get(0).get(0).getID());
		// Object 4 is the new cross-reference stream, and its entry points at itself.
		assertEquals(writer.getXrefOffset(), section.get(4, 0).getOffset());
		String stream = pdf.substring((int)writer.getXrefOffset());
		// /Index [3 2] covers objects 3 and 4. /Prev links the update to the input's stream.
		assertTrue(stream.contains("/Index [3 2]") && stream.contains("/Prev " + xref) && stream.contains("/Size 5")
				&& stream.contains("/Root 1 0 R") && stream.contains("/Info 3 0 R"), stream);
		// The offset field shrinks to one byte because every offset here is below 256.
		assertTrue(stream.contains("/W [1 1 2]"));
		// Rows are 1 + 1 + 2 = 4 bytes, so byte 1 is object 3's offset and byte 5 is object 4's.
		// This reading assumes the stream data is unfiltered.
		int data = stream.indexOf("stream", stream.indexOf(">>")) + "stream".length();
		byte[] written = stream.substring(data, data + 8).getBytes(StandardCharsets.ISO_8859_1);
		assertEquals(section.get(3, 0).getOffset(), written[1] & 0xff);
		assertEquals(writer.getXrefOffset(), written[5] & 0xff);
	}

	@Test
	void indentsAfterLineEnds() throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		IndentedPdfWriter w = new IndentedPdfWriter(out);
		w.indent();
		w.println("a".toCharArray());
		w.print("b");
		w.printlnExdent("c");
		w.print("d");
		// The indent is written only at the start of a line that follows a line end. printlnExdent
		// drops the level before "d", so "d" gets no indent.
		assertEquals("a   bcd", text(out));
		// Exdenting below zero is refused.
		assertThrows(PdfException.class, w::exdent);
		assertThrows(IllegalArgumentException.class, () -> w.setIndentSize(-1));
	}
}
