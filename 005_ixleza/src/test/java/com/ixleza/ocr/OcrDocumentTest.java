package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OcrDocumentTest {

	// a line that logs the text read from it
	private static OcrLine line(List<String> read, String... words) {
		OcrWordCollection c = new OcrWordCollection();
		for (String w : words)
			c.add(new OcrWord(w));
		return new OcrLine(c) {
			@Override
			public String getText() {
				read.add(super.getText());
				// The caller gets back exactly the text that was logged.
				return read.get(read.size() - 1);
			}
		};
	}

	@Test
	void buildsResultsAndReadsThemAsText() {
		List<String> read = new ArrayList<>();
		OcrDocument d = new OcrDocument();
		for (String n : new String[] { "1", "2" }) {
			// OcrPage's format strings are hidden (blank): each page reads its lines, its text is replaced by its number
			OcrPage p = new OcrPage(100, 50, new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH)) {
				@Override
				public String getTextString(boolean addSpace) {
					read.add("page " + n + " " + addSpace);
					super.getTextString(addSpace);
					return n;
				}
			};
			OcrTextRegion r = new OcrTextRegion(new Rectangle(0, 0, 100, 50));
			r.getLines().add(line(read, "Hello", "world"));
			r.getLines().add(line(read, n));
			// This region holds no text. No line of it appears in the log, so the page reads text
			// regions only.
			p.getRegions().add(new OcrRegion(new Rectangle(0, 0, 9, 9)) {});
			p.getRegions().add(r);
			d.getPages().add(p);
		}
		// Although true is passed here, each page is asked with false, as the log shows, and the
		// page results are joined with nothing between: "1" + "2".
		assertEquals("12", d.getTextString(true));
		// Each page is asked before its lines are read, and the lines are read in the order they
		// were added.
		assertEquals(List.of("page 1 false", "Hello world", "1", "page 2 false", "Hello world", "2"), read);
	}

	@Test
	void documentInformation() {
		OcrDocument d = new OcrDocument();
		// A new document already has a creation date.
		assertNotNull(d.getCreationDate());
		d.setAuthor("a");
		assertEquals("a", d.getAuthor());
		d.setTitle("T");
		d.setTitle(null);
		assertNull(d.getTitle());
		// Setting null removes the key instead of storing a null value.
		assertFalse(d.getMetadata().get(OcrDocumentMetadataKey.DOCUMENT_INFO).containsKey(OcrDocumentInfoKey.TITLE));
	}

	@Test
	void missingDocumentInformationFails() {
		OcrDocument d = new OcrDocument();
		// Clearing the metadata removes DOCUMENT_INFO, which the information accessors need.
		d.getMetadata().clear();
		assertThrows(OcrException.class, d::getTitle);
		assertThrows(OcrException.class, () -> d.setKeywords("k"));
	}
}
