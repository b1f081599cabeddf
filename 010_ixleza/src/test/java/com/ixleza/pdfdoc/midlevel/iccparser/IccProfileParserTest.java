package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class IccProfileParserTest {

	@Test
	void checksTheHeaderOfTheSrgbProfile() throws IOException {
		// The JDK's built-in sRGB profile, so no file is needed.
		byte[] data = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
		IccProfileParser parser = new IccProfileParser();
		// the accepted device classes are hidden (blank): the monitor profile is refused, with its reason
		assertFalse(parser.parse(stream(data)));
		assertEquals("mntr", parser.getHeader().deviceClass);
		assertEquals("acsp", parser.getHeader().magic);
		assertEquals("Unsupported device class: mntr", parser.getLastError());
		// a header cut short is not read
		assertFalse(parser.parse(stream(Arrays.copyOf(data, 100))));
		assertNull(parser.getHeader());
	}

	@Test
	void readsDatesAndTags() throws IOException {
		// Six big-endian 16-bit fields: year, month, day, hour, minute, second.
		byte[] date = { 0x07, (byte) 0xCE, 0, 2, 0, 9, 0, 6, 0, 49, 0, 0 };
		DateTime[] read = new DateTime[1];
		assertTrue(IccProfileParser.readDate(stream(date), read));
		assertEquals(new DateTime(1998, 2, 9, 6, 49, 0), read[0]);
		// One byte short gives false, and the result is set to time zero rather than left as it
		// was.
		assertFalse(IccProfileParser.readDate(stream(Arrays.copyOf(date, 11)), read));
		assertEquals(new DateTime(0L), read[0]);
		assertEquals("acsp", IccProfileParser.stringFromTag(0x61637370));
	}

	private static ImageInputStream stream(byte[] data) {
		return new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
	}
}
