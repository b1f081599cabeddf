package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.colormanagement.ColorProfile;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

import org.junit.jupiter.api.Test;

class ColorProfileAndPaletteTest {

	@Test
	void colorsPalettesAndCmyk() {
		CmykColor red = new CmykColor(new Color(255, 0, 0));
		assertArrayEquals(new int[] {0, 255, 255, 0}, new int[] {red.getC(), red.getM(), red.getY(), red.getK()});
		assertEquals(new Color(255, 0, 0), red.getRgb());
		assertEquals(128, new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(new Color(128, 128, 128)));
		Palette bw = new Palette(PaletteType.BLACK_AND_WHITE);
		assertEquals(new Color(0, 0, 0), bw.getEntry(0));
		assertEquals(new Color(255, 255, 255), bw.getEntry(1));
		Color translucent = Color.FromARGB(0x80102030);
		assertEquals(new Color(0x80, 0x10, 0x20, 0x30), translucent);
		assertEquals(0x80, Color.fromAwtColor(new java.awt.Color(0x10, 0x20, 0x30, 0x80)).getA());
	}

	@Test
	void srgbProfileBytesAndInfo() {
		ColorProfile profile = ColorProfile.fromSrgb();
		assertArrayEquals(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData(), profile.getProfileBytes());
		// the 006 profile parser's hidden strings are blank, so it accepts no profile
		assertNull(profile.getProfileInfo());
	}
}
