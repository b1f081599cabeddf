package com.ixleza.imaging.codec.pdf;

import static com.ixleza.imaging.codec.pdf.PdfImageJobsTest.data;
import static com.ixleza.imaging.codec.pdf.PdfImageJobsTest.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

class PdfImageRulesTest
{
	@Test
	void anImageOnEncodedDataIsWrittenAsThatDataOnly() throws Exception
	{
		byte[] encoded = { 1, 2, 3, 4, 5 };
		// Offset 1 and length 3 of {1, 2, 3, 4, 5} give {2, 3, 4}, which is written without
		// encoding it again.
		PdfImage image = new PdfImage(new ByteArrayImageInputStream(encoded), 1, 3, 8, 8, 8, ColorspaceType.DEVICE_GRAY, ImageFilter.DCT);

		String pdf = write(image);

		assertTrue(pdf.contains("/Filter [/DCTDecode]"));
		assertArrayEquals(new byte[] { 2, 3, 4 }, data(pdf, image));
	}

	@Test
	void lzwAndRunLengthImagesDecodeBackAndEncodedLzwDataIsCopied() throws Exception
	{
		// 12000 varied bytes: the LZW codes grow to 12 bits and the table is cleared
		AtalaImage gray = new AtalaImage(300, 40, PixelFormat.PIXEL_8BPP_GRAYSCALE);
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < 40; y++)
		{
			byte[] row = gray.getPixelMemory().acquirePixelAccessor().getScanline(y);
			for (int x = 0; x < 300; x++)
				row[x] = (byte)(x < 60 ? 7 : (x * x * y + x * 31) % 251);
			pixels.write(row, 0, 300);
		}
		for (COSName filter : new COSName[] { COSName.LZW_DECODE, COSName.RUN_LENGTH_DECODE })
		{
			PdfImage image = new PdfImage(gray, filter == COSName.LZW_DECODE ? ImageFilter.LZW : ImageFilter.RUN_LENGTH);
			String pdf = write(image);
			assertTrue(pdf.contains("/Filter [/" + filter.getName() + "]"));
			ByteArrayOutputStream decoded = new ByteArrayOutputStream();
			// PDFBox's own filter decodes the data, so the encoder is checked against an
			// independent decoder.
			FilterFactory.INSTANCE.getFilter(filter).decode(new ByteArrayInputStream(data(pdf, image)), decoded, new COSDictionary(), 0);
			assertArrayEquals(pixels.toByteArray(), decoded.toByteArray());
		}

		PdfImage encoded = new PdfImage(new ByteArrayImageInputStream(new byte[] { 1, 2, 3, 4, 5 }), 1, 3, 8, 8, 8, ColorspaceType.DEVICE_GRAY, ImageFilter.LZW);
		String pdf = write(encoded);
		assertTrue(pdf.contains("/Filter [/LZWDecode]"));
		// Data that is already LZW is copied as it is, not encoded a second time.
		assertArrayEquals(new byte[] { 2, 3, 4 }, data(pdf, encoded));
	}

	@Test
	void indexedColorSpaceWritesItsHighestIndexAndRgbLookupBytes() throws Exception
	{
		Palette palette = new Palette(2);
		palette.setEntry(0, new Color(50, 50, 50));
		palette.setEntry(1, new Color(128, 128, 200));
		PdfIndexedColorSpace space = new PdfIndexedColorSpace(null, palette);
		// The highest index is 1 for two entries, then the RGB bytes follow: 50 is 32 hex, 128 is
		// 80 and 200 is C8.
		assertTrue(written(space).matches(".* 1 *<3232328080C8>"));
	}

	private static String written(PdfIndexedColorSpace space) throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		space.toStream(new XrefEntry(1, 0, 0), writer);
		writer.getWriter().flush();
		return new String(out.toArray(), StandardCharsets.ISO_8859_1).trim();
	}

	@Test
	void bilevelImagesGoOutAsGroup4AndGrayOnesAsJpegThatDecodeBack() throws Exception
	{
		AtalaImage bits = new AtalaImage(21, 3, PixelFormat.PIXEL_1BPP_INDEXED);
		bits.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
		byte[] row = bits.getPixelMemory().acquirePixelAccessor().getScanline(1);
		// 0xF0 sets pixels 0 to 3, and 0x88 sets pixels 16 and 20 of the 21.
		row[0] = (byte)0xF0;
		row[2] = (byte)0x88;
		PdfImage image = new PdfImage(bits, PdfCompressionType.AUTO);
		String pdf = write(image);

		assertTrue(pdf.contains("/Filter [/CCITTFaxDecode]"));
		COSDictionary parms = new COSDictionary();
		// K -1 selects pure Group 4 coding.
		parms.setInt(COSName.K, -1);
		parms.setInt(COSName.COLUMNS, 21);
		parms.setInt(COSName.ROWS, 3);
		COSDictionary dict = new COSDictionary();
		dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
		dict.setItem(COSName.DECODE_PARMS, parms);
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(data(pdf, image)), decoded, dict, 0);
		// 3 rows of 3 bytes each, because 21 pixels round up to 24 bits.
		byte[] expected = new byte[9];
		Arrays.fill(expected, (byte)0xFF);
		// The set bits come back cleared: 0xF0 as 0x0F and 0x88 as 0x77.
		expected[3] = 0x0F;
		expected[5] = 0x77;
		// 0 bits are coded as white runs, which the decoder gives as 1 bits: the palette is swapped for it
		assertArrayEquals(expected, Arrays.copyOf(decoded.toByteArray(), 9));

		AtalaImage gray = new AtalaImage(16, 8, PixelFormat.PIXEL_8BPP_GRAYSCALE);
		Arrays.fill(gray.getPixelMemory().acquirePixelAccessor().getScanline(4), (byte)200);
		PdfImage jpeg = new PdfImage(gray, PdfCompressionType.AUTO);
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(data(write(jpeg), jpeg)));
		assertEquals(16, back.getWidth());
		// 12 levels of slack allow for JPEG loss. Row 4 is 200 and the other rows are 0.
		assertEquals(200, back.getRaster().getSample(5, 4, 0), 12);
		assertEquals(0, back.getRaster().getSample(5, 0, 0), 12);
	}
}
