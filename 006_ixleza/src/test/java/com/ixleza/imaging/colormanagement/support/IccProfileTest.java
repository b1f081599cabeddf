package com.ixleza.imaging.colormanagement.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.color.ICC_Profile;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IccProfileTest {

	private final byte[] srgb = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData();

	@Test
	void readsHeaderAndDescription() throws Exception {
		ByteArrayImageInputStream stream = new ByteArrayImageInputStream(srgb);
		ProfileHeader header = ProfileHeader.fromStream(stream);
		assertEquals("mntr", header.deviceClass);
		assertEquals(ColorSpace.RGB, ColorSpace.fromString(header.colorSpace));
		assertEquals("XYZ ", header.pcs);
		assertEquals("acsp", header.magic);
		assertEquals(RenderingIntent.PERCEPTUAL, RenderingIntent.fromInt(header.renderingIntent | 0x10000));
		DescriptionTag tag = TagTable.fromStream(stream).get("desc", stream, DescriptionTag.class);
		assertTrue(tag.primaryDescription.startsWith("sRGB"));
		// the supported device classes are hidden strings, left blank: no profile passes
		assertNull(ICCProfileInfo.fromBytes(srgb));
	}

	@Test
	void shortHeaderIsNotAHeader() throws Exception {
		assertNull(ProfileHeader.fromStream(new ByteArrayImageInputStream(Arrays.copyOf(srgb, 127))));
	}

	@Test
	void unsupportedDeviceClassIsReported() throws Exception {
		ProfileParser parser = new ProfileParser();
		assertFalse(parser.parse(new ByteArrayImageInputStream(srgb)));
		assertNotEquals("", parser.getLastError());
	}
}
