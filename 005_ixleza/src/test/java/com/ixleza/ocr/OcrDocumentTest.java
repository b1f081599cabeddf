package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class OcrDocumentTest {

	private static OcrLine line(String... words) {
		OcrWordCollection c = new OcrWordCollection();
		for (String w : words)
			c.add(new OcrWord(w));
		return new OcrLine(c);
	}

	@Test
	void buildsResultsAndReadsThemAsText() { // J1
		OcrDocument d = new OcrDocument();
		OcrPage p = new OcrPage(100, 50, new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH));
		OcrTextRegion r = new OcrTextRegion(new Rectangle(0, 0, 100, 50));
		OcrLine l = line("Hello", "world");
		r.getLines().add(l);
		p.getRegions().add(r);
		d.getPages().add(p);
		assertEquals("Hello world", l.getText());
		// OcrPage's format strings are hidden (blank), so every line formats to ""
		assertEquals("", d.getTextString(true));
		assertEquals("", d.getTextString(false));
		OcrPage fromImage = new OcrPage(5, 7, new AtalaImage(40, 30, PixelFormat.PIXEL_24BPP_BGR));
		assertEquals(new Rectangle(5, 7, 40, 30), fromImage.getBounds());
		assertEquals(new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH), fromImage.getResolution());
	}

	@Test
	void documentInformation() { // J2
		OcrDocument d = new OcrDocument();
		assertNotNull(d.getCreationDate());
		d.setAuthor("a");
		assertEquals("a", d.getAuthor());
		d.setTitle("T");
		d.setTitle(null);
		assertNull(d.getTitle());
		assertFalse(d.getMetadata().get(OcrDocumentMetadataKey.DOCUMENT_INFO).containsKey(OcrDocumentInfoKey.TITLE));
	}

	@Test
	void missingDocumentInformationFails() {
		OcrDocument d = new OcrDocument();
		d.getMetadata().clear();
		assertThrows(OcrException.class, d::getTitle);
		assertThrows(OcrException.class, () -> d.setKeywords("k"));
	}
}
