package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class BasicOcrGlyphAccessorTest {

	@Test
	void describesARecognisedGlyph() {
		// Built from a char, the text is that one character.
		BasicOcrGlyphAccessor g = new BasicOcrGlyphAccessor('A', "Test Sans", EnumSet.of(FontStyle.BOLD), 12f);
		assertEquals('A', g.getChar());
		assertEquals("A", g.getText());
		// Defaults when nothing else is given: the colour is black and the confidence is 1.0.
		assertEquals(Color.fromAwtColor(java.awt.Color.BLACK), g.getColor());
		assertEquals(1.0, g.getConfidence());
		// Built from a string, the whole string is kept as the text.
		assertEquals("Ab", new BasicOcrGlyphAccessor("Ab", "Test Sans", EnumSet.noneOf(FontStyle.class), 10f).getText());
	}

	@Test
	void mapperKeepsOneFamilyPerNameAndTheStyle() {
		BasicOcrGlyphAccessor g = new BasicOcrGlyphAccessor("x", "Test Sans", EnumSet.of(FontStyle.BOLD), 12f);
		BasicFontMapper m = new BasicFontMapper();
		FontFamily family = g.getFontFamily(m);
		assertEquals("Test Sans", family.getName());
		// One mapper returns the same family object for the same name on every call.
		assertSame(family, g.getFontFamily(m));
		assertEquals(EnumSet.of(FontStyle.BOLD), g.getFontStyle(m));
		// Generic families are also shared, and they are marked generic.
		assertSame(m.mapToFontFamily(GenericFontFamilies.MONOSPACE), m.mapToFontFamily(GenericFontFamilies.MONOSPACE));
		assertTrue(m.mapToFontFamily(GenericFontFamilies.SERIF).isGeneric());
	}

	@Test
	void fontNeedsAMapperAndABuilder() {
		BasicOcrGlyphAccessor g = new BasicOcrGlyphAccessor("x", "Test Sans", EnumSet.noneOf(FontStyle.class), 12f);
		Dpi dpi = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);
		// A null mapper is rejected before the builder is looked at, and a null builder is
		// rejected even when a mapper is given.
		assertThrows(IllegalArgumentException.class, () -> g.getFont(dpi, null, null));
		assertThrows(IllegalArgumentException.class, () -> g.getFont(dpi, new BasicFontMapper(), null));
		assertThrows(IllegalArgumentException.class, () -> g.getFontStyle(null));
	}
}
