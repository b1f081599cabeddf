package com.ixleza.ocr.fonts;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.fonts.FontInfo;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.BasicFontBuilder;
import com.ixleza.ocr.BasicFontMapper;
import com.ixleza.ocr.BasicOcrGlyphAccessor;
import com.ixleza.ocr.OcrException;
import com.ixleza.shared.IterableHelper;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class FontFinderTest {

	@Test
	void installedFontResolvesToItsFile() {
		// At least one TrueType font must be installed in the standard folders, or this test fails
		// with the message below.
		FontInfo info = IterableHelper.firstOrNull(FontFinder.getDefaultFontAggregator().fonts());
		assertNotNull(info, "no TrueType font installed (fonts-dejavu-core)");
		BasicOcrGlyphAccessor g = new BasicOcrGlyphAccessor('A', info.getFullName(), EnumSet.noneOf(FontStyle.class), 12f);
		Dpi dpi = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);
		BasicFontMapper mapper = new BasicFontMapper();
		BasicFontBuilder builder = new BasicFontBuilder();
		Font font = g.getFont(dpi, mapper, builder);
		// The built font points at the file the font was found in.
		assertEquals(info.getPath(), font.getFontPath());
		// The builder returns the same Font for a repeated request.
		assertSame(font, g.getFont(dpi, mapper, builder));
	}

	@Test
	void genericOrMissingFamilyIsNotBuilt() {
		BasicFontMapper m = new BasicFontMapper();
		BasicFontBuilder b = new BasicFontBuilder();
		EnumSet<FontStyle> plain = EnumSet.noneOf(FontStyle.class);
		// A generic family is refused.
		assertThrows(OcrException.class, () -> b.buildFont(m.mapToFontFamily(GenericFontFamilies.SERIF), 10f, plain));
		// A family with no installed font is also refused.
		assertThrows(OcrException.class, () -> b.buildFont(m.mapToFontFamily("No Such Font 0x1"), 10f, plain));
		// Failed builds leave no font behind in the builder.
		assertEquals(0, b.getFonts().length);
	}

	@Test
	void fontsOfEqualFamiliesAreEqual() {
		EnumSet<FontStyle> bold = EnumSet.of(FontStyle.BOLD);
		// Fonts with the same family name, size, styles and path are equal and share a hash code,
		// as the set lookup checks.
		Font a = new Font(new FontFamily("F"), 10f, bold, "f.ttf"), b = new Font(new FontFamily("F"), 10f, bold, "f.ttf");
		assertEquals(a, b);
		assertTrue(new HashSet<>(List.of(a)).contains(b));
		// A different family name alone makes fonts unequal.
		assertNotEquals(a, new Font(new FontFamily("G"), 10f, bold, "f.ttf"));
	}

	@Test
	void styledNamesAreFamilyAndStyleWordsThenFamily() {
		// the style words are hidden (blank): family + " " + bold word + " " + italic word, family + " " + italic word
		FontFamily f = new FontFamily("F");
		// Names are listed from the most specific to the bare family, which always comes last.
		FontFinder finder = FontFinder.getDefaultFontFinder();
		assertEquals(List.of("F  ", "F  ", "F  ", "F  ", "F"), finder.toFontNames(f, EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC)));
		assertEquals(List.of("F ", "F ", "F"), finder.toFontNames(f, EnumSet.of(FontStyle.ITALIC)));
		assertEquals(List.of("F"), finder.toFontNames(f, EnumSet.noneOf(FontStyle.class)));
	}
}
