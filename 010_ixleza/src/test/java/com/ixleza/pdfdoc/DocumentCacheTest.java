package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

class DocumentCacheTest {

	static ByteArrayImageInputStream pdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			// Saved with a cross-reference stream, which the mid-level reader reads.
			doc.getDocument().setIsXRefStream(true);
			doc.save(out);
		}
		return new ByteArrayImageInputStream(out.toByteArray());
	}

	@Test
	void pagesOfOneStreamShareOneDocument() throws Exception {
		PdfDocument parent = new PdfDocument(null, null, null);
		ByteArrayImageInputStream stream = pdf();
		PdfPage p1 = new PdfPage(parent, stream);
		PdfPage p2 = new PdfPage(parent, stream);
		PdfPage other = new PdfPage(null, pdf());
		// p1 and p2 share one stream, so it is listed twice; other has its own stream.
		DocumentCache cache = new DocumentCache(List.of(p1, p2, other));

		// Fully qualified because this package has its own PdfDocument, used above.
		com.ixleza.pdfdoc.midlevel.PdfDocument doc = cache.getDocumentAndMarkUse(p1);
		assertNotNull(doc.getTrailer());
		assertSame(doc, cache.getDocumentAndMarkUse(p2));
		assertNotSame(doc, cache.getDocumentAndMarkUse(other));
		// Each listing allows one use.
		assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(p1)); // used as often as it was listed
		// A page whose stream was never listed is refused.
		assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(new PdfPage(parent, pdf())));
	}
}
