package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class TrueTypeFileTest {

	@Test
	void readsNamesAndMetricsOfAnInstalledFont() throws IOException, FontFormatException {
		File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		assertTrue(ttf.isFile(), "fonts-dejavu-core is not installed");
		try (ImageInputStream in = new FileImageInputStream(ttf)) {
			TrueTypeFileParser t = new TrueTypeFileParser();
			assertTrue(t.parse(in));
			assertEquals("DejaVu Sans", t.getFontFamily().value);
			assertEquals("Book", t.getFontSubfamily().value);
			assertEquals("DejaVu Sans", t.getFontFullName().value);
			// the table tags these two look up and the parse-method name are hidden (blank): they name nothing
			assertNull(t.getHorizontalMetrics(in));
			assertNull(t.getGlyphLocations(in));
			assertNull(t.getTableDirectoryAs(in, "head", HeadTable.class));

			TrueTypeFile metrics = new TrueTypeFile(in);
			Font awt = Font.createFont(Font.TRUETYPE_FONT, ttf).deriveFont(1000f);
			String text = "A\u00e9\u20ac\u0416";
			// No transform and fractional metrics on, so advances are not rounded to pixels. At
			// 1000 points they match PDF widths in thousandths of text space.
			GlyphVector gv = awt.createGlyphVector(new FontRenderContext(null, false, true), text);
			for (int i = 0; i < text.length(); i++) {
				assertEquals(gv.getGlyphMetrics(i).getAdvance(), metrics.pdfFontSpaceCharWidth(text.charAt(i)), 0.01);
			}
			assertEquals(0.0, metrics.getPost().toDoubleItalicAngle());
		}
	}

	@Test
	void bigEndianReadsStopAtTheEnd() throws IOException {
		// FF FE is the short -2 and 80 00 00 01 is the int 0x80000001, which leaves 41 42.
		ImageInputStream in = stream(new byte[] { (byte) 0xFF, (byte) 0xFE, (byte) 0x80, 0, 0, 1, 0x41, 0x42 });
		short[] s = new short[1];
		int[] i = new int[1];
		assertTrue(TrueTypeReader.read(in, s));
		assertEquals(-2, s[0]);
		assertTrue(TrueTypeReader.read(in, i));
		assertEquals(0x80000001, i[0]);
		assertFalse(TrueTypeReader.read(in, new byte[3]));
		in.seek(6);
		// Two bytes are left for four: false, and the int is zeroed.
		assertFalse(TrueTypeReader.read(in, i));
		assertEquals(0, i[0]);
		in.seek(7);
		assertFalse(TrueTypeReader.read(in, s));
	}

	@Test
	void namesComeFromTheFirstMacOrWindowsRecord() throws IOException {
		// The platform 0 record is skipped. For name ID 1 the Mac record comes first, so the later
		// Windows one is not used.
		byte[] font = font(4, record(0, 3, 1, utf16("Uni")), record(1, 0, 1, latin("Mac")),
				record(3, 1, 1, utf16("Win")), record(3, 1, 4, utf16("Full")));
		TrueTypeFileParser t = new TrueTypeFileParser();
		assertTrue(t.parse(stream(font)));
		assertEquals("Mac", t.getFontFamily().value);
		assertEquals(4, t.getFontFullName().nameID);
		// No record has name ID 2.
		assertNull(t.getFontSubfamily());
		assertEquals(4, t.getNameRecords().size());
	}

	@Test
	void refusesFontsItCannotRead() throws IOException {
		TrueTypeFileParser t = new TrueTypeFileParser();
		// more records declared than present: the missing one is not kept
		assertFalse(t.parse(stream(font(3, record(1, 0, 1, latin("A")), record(1, 0, 2, latin("B"))))));
		assertEquals(2, t.getNameRecords().size());
		byte[] font = font(1, record(1, 0, 1, latin("A")));
		// This is the low byte of the only record's string offset, just before the string.
		font[font.length - 2] = 9; // the string runs past the end
		assertFalse(t.parse(stream(font)));
		font = font(1, record(1, 0, 1, latin("A")));
		font[0] = 'O'; // not version 1.0 (OpenType outlines)
		assertFalse(t.parse(stream(font)));
		// This is shorter than the 12-byte header.
		assertFalse(t.parse(stream(new byte[5])));
		// After a failed parse, asking for a table throws.
		assertThrows(IllegalArgumentException.class, () -> t.getTableDirectory("name"));
		assertTrue(t.parse(stream(font(0))));
		// The font has only a 'name' table.
		assertThrows(IllegalArgumentException.class, () -> t.getTableDirectoryAs(stream(new byte[0]), "head", HeadTable.class));
	}

	private static ImageInputStream stream(byte[] data) {
		return new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
	}

	private static byte[] latin(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] utf16(String s) {
		return s.getBytes(StandardCharsets.UTF_16BE);
	}

	private static Object[] record(int platform, int encoding, int nameID, byte[] value) {
		return new Object[] { platform, encoding, nameID, value };
	}

	/** A font of one table, 'name', with the records and a declared record count. */
	private static byte[] font(int declared, Object[]... records) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Offset table: version 1.0, one table, search fields zero.
		out.writeInt(0x00010000);
		out.writeShort(1);
		out.writeShort(0);
		out.writeInt(0);
		out.writeBytes("name");
		out.writeInt(0);
		// The name table starts at 28, right after the 12-byte header and one 16-byte table
		// record.
		out.writeInt(28);
		out.writeInt(0);
		out.writeShort(0);
		out.writeShort(declared);
		// String storage offset: the 6-byte name header plus 12 bytes per record present, not per
		// declared count.
		out.writeShort(6 + 12 * records.length);
		int offset = 0;
		for (Object[] r : records) {
			byte[] value = (byte[]) r[3];
			out.writeShort((Integer) r[0]);
			out.writeShort((Integer) r[1]);
			out.writeShort(0);
			out.writeShort((Integer) r[2]);
			out.writeShort(value.length);
			out.writeShort(offset);
			offset += value.length;
		}
		for (Object[] r : records) {
			out.write((byte[]) r[3]);
		}
		return bytes.toByteArray();
	}
}
