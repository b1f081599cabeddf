package com.ixleza.pdfdoc.repair;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.ObjectDefinition;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;

import org.junit.jupiter.api.Test;

class StreamRecoveryHandlerTest {

	private static ExtendedParser parser(ByteArrayImageInputStream in, StreamRecoveryHandler h) {
		ExtendedParser p = new ExtendedParser(null, in);
		p.setProcs(h);
		h.setTermination(p);
		return p;
	}

	@Test
	void recomputesAWrongStreamLengthAndRecordsGarbage() throws Exception {
		// /Length 4 is wrong, because the data ABCDEFGHIJ is 10 bytes.
		String text = "1 0 obj\n<< /Length 4 >>\nstream\nABCDEFGHIJ\nendstream\njunk >> endobj\n";
		ByteArrayImageInputStream in = new ByteArrayImageInputStream(text.getBytes(ISO_8859_1));
		StreamRecoveryHandler h = new StreamRecoveryHandler();
		ExtendedParser p = parser(in, h);
		// the keywords the handler's procedures are registered for are hidden strings (blank), so the parser never
		// finds them: they run here in the order their keywords would run them
		p.push(new ObjectDefinition(1, 0));
		h.dictBegin(p);
		p.push(new PdfName("Length"));
		p.push(new PdfNumber(4));
		h.dictEnd(p);
		// This is just past the keyword, on the line break that the stream start skips.
		in.seek(text.indexOf("stream") + 6);
		h.streamBegin(p);
		PdfDictionary dict = (PdfDictionary) p.index(0);
		assertTrue(dict.getIsStream());
		assertEquals(text.indexOf("ABC"), dict.getStreamStart());
		// "endstream" is not 4 bytes on: the data was scanned; the key the length goes under is hidden
		assertTrue(dict.getValue().values().stream().anyMatch(v -> v instanceof PdfNumber && ((PdfNumber) v).getIValue() == 10));
		assertEquals("endstream", p.getScanner().getToken().getText());
		h.streamEnd(p);
		// These two reads take junk and >>, leaving the scanner past the garbage.
		p.getScanner().getToken();
		p.getScanner().getToken();
		h.dictEnd(p); // ">>" after the stream's end is garbage
		h.objectEnd(p);
		// The range runs from after endstream to the end of the stray >>: 8 bytes.
		assertEquals("\njunk >>".length(), h.getInvalidRanges().iterator().next().getLength());
		assertSame(dict, ((ObjectDefinition) p.pop()).getObject(null));
	}

	@Test
	void otherKeywordsFallBackToTheStandardProcedures() {
		String text = "2 0 obj\n<< /Length 3 >>\nstream\nXYZ\nendstream\nendobj\n";
		StreamRecoveryHandler h = new StreamRecoveryHandler();
		ExtendedParser p = parser(new ByteArrayImageInputStream(text.getBytes(ISO_8859_1)), h);
		// The run uses the standard procedures. /Length 3 fits XYZ, so no range is recorded.
		assertTrue(p.run());
		ObjectDefinition def = (ObjectDefinition) p.pop();
		assertEquals(2, def.getId());
		assertEquals(text.indexOf("XYZ"), ((PdfDictionary) def.getObject(null)).getStreamStart());
		assertTrue(h.getInvalidRanges().isEmpty());
	}
}
