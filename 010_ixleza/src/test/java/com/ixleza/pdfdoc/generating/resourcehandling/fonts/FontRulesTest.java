package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.CIDFont;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;
import com.ixleza.pdfdoc.midlevel.TrueTypeFontData;
import com.ixleza.pdfdoc.midlevel.Type0Font;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontRulesTest {

	/**
	 * Adding a standard font name twice gives back the same resource name and leaves one resource.
	 * A name outside the standard fonts is taken as a file path.
	 */
	@Test
	void standardFontsByNameOtherNamesAsTrueTypeFiles() throws IOException {
		PdfFontManager fonts = new PdfFontManager();
		assertEquals("Helvetica", fonts.addFromFontName("Helvetica"));
		assertEquals("Helvetica", fonts.addFromFontName("Helvetica"));
		assertEquals(1, fonts.getResources().size());
		// A and e-acute in WinAnsiEncoding; nothing for a character beyond it
		assertEquals(667 + 556, fonts.get("Helvetica").getMetrics().measureText(1000, "A\u00e9\u20ac").getX(), 1e-9);

		// Helvetica-Light is not one of the standard fonts, so it is looked up as a file, and no
		// such file exists.
		assertThrows(NoSuchFileException.class, () -> fonts.addFromFontName("Helvetica-Light"));
		File text = File.createTempFile("font", ".ttf");
		text.deleteOnExit();
		// The file has a .ttf suffix but text content. Parsing fails as a PdfException, and the
		// failed font must not stay registered.
		Files.write(text.toPath(), "not a font".getBytes("US-ASCII"));
		assertThrows(PdfException.class, () -> fonts.addFromFontName(text.getPath()));
		assertFalse(fonts.contains(text.getPath()));
	}

	/**
	 * Width arrays may hold Integer, Long or Double. A code beyond LastChar adds no width: D is
	 * 68, past LastChar 67.
	 */
	@Test
	void importedFontsTakeWidthsOfAnyNumberTypeAndTheBottomOfTheirBox() {
		FontDescriptor descriptor = new FontDescriptor();
		// x -50, y -200, width 1050, height 1100, so the bottom of the box is y = -200.
		descriptor.setFontBBox(new Rectangle2D.Float(-50, -200, 1050, 1100));
		TrueTypeFontData simple = new TrueTypeFontData();
		simple.setFirstChar(65);
		simple.setLastChar(67);
		simple.setWidths(array(500, 600L, 250.5));
		simple.setFontDescriptor(descriptor);
		TrueTypeFontMetrics simpleMetrics = new TrueTypeFontMetrics(simple);
		assertEquals(500 + 600 + 250.5, simpleMetrics.measureText(1000, "ABCD").getX());
		assertEquals(-200, simpleMetrics.getFontBounds().getBottom());

		CIDFont cid = new CIDFont();
		cid.setFontDescriptor(descriptor);
		// [32 [250 300] 65 70 600], the default width 1000 for the rest
		cid.setW(array(32, array(250, 300L), 65, 70L, 600.0));
		Type0Font type0 = new Type0Font();
		type0.setDescendantFonts(array(cid));
		PdfNonStreamCIDFontMetrics cidMetrics = new PdfNonStreamCIDFontMetrics(type0);
		// Space is 32, giving 250. The ! is 33, giving 300. A is 65, inside 65..70, giving 600.
		// The z is 122 and falls back to 1000.
		assertEquals(250 + 300 + 600 + 1000, cidMetrics.measureText(1000, " !Az").getX());
		assertEquals(-200, cidMetrics.getFontBounds().getBottom());

		ResourceEntry resources = new ResourceEntry();
		CryptFilterDictionary fonts = new CryptFilterDictionary();
		resources.getExtraEntries().put("Font", fonts);
		fonts.getExtraEntries().put("F1", type0);
		fonts.getExtraEntries().put("F2", simple);
		assertTrue(new PdfType0FontResource(null, resources, "F1").getMetrics() instanceof PdfNonStreamCIDFontMetrics);
		// the blank key prefixes send the CID and the TrueType look-up to the same entry:
		// a simple TrueType font is taken for a Type 0 one and refused
		assertThrows(PdfException.class, () -> new PdfType0FontResource(null, resources, "F2"));
		// There is no F3 entry in the Font dictionary.
		assertThrows(PdfException.class, () -> new PdfType0FontResource(null, resources, "F3"));
	}

	private static PdfArray array(Object... items) {
		PdfArray array = new PdfArray();
		array.addAll(List.of(items));
		return array;
	}
}
