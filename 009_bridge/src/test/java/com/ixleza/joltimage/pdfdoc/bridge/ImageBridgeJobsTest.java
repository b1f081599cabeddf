package com.ixleza.joltimage.pdfdoc.bridge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The writer's keywords and line ends and the CCITT decode parameter keys
 * are hidden and blank: the tests read the objects around them.
 */
class ImageBridgeJobsTest
{
	/** An image whose row y holds the bytes row(y) (stride padding left 0). */
	static AtalaImage image(int width, int height, PixelFormat format, byte[]... rows)
	{
		AtalaImage image = new AtalaImage(width, height, format);
		for (int y = 0; y < height; y++)
			System.arraycopy(rows[y % rows.length], 0, image.getPixelMemory().acquirePixelAccessor().getScanline(y), 0, rows[y % rows.length].length);
		return image;
	}

	static byte[] bytes(int... values)
	{
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)values[i];
		return b;
	}

	/** Saves a one-page document holding the renderables; the file as ISO-8859-1 text. */
	static String save(PdfGeneratedDocument d, PdfRenderable... shapes)
	{
		PdfGeneratedPage p = new PdfGeneratedPage(new PdfBounds(0, 0, 200, 200));
		p.getDrawingList().addAll(Arrays.asList(shapes));
		d.getPages().add(p);
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		d.save(out);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** Object n of the file (dictionary and stream), found through the cross-reference section. */
	static String object(String pdf, int n)
	{
		List<Integer> offsets = new ArrayList<Integer>();
		// Entries have a 10-digit offset, a 5-digit generation and f or n. Only the last xref
		// section is read, so entry n is object n when it starts at object 0.
		Matcher m = Pattern.compile("(\\d{10}) \\d{5} [fn]").matcher(pdf.substring(pdf.lastIndexOf("xref")));
		while (m.find())
			offsets.add(Integer.parseInt(m.group(1)));
		int at = offsets.get(n);
		return pdf.substring(at, pdf.indexOf("endobj", at));
	}

	/** The object the page's XObject resources name. */
	static String xObject(String pdf, String localName, String dict)
	{
		// Finds the object number of the indirect reference under the given name.
		Matcher m = Pattern.compile("/" + localName + " (\\d+) 0 R").matcher(dict);
		assertTrue(m.find(), dict);
		return object(pdf, Integer.parseInt(m.group(1)));
	}

	static byte[] data(String object)
	{
		// Adding 8 skips ">>stream". The line end after it is blank, so the data starts at once.
		return object.substring(object.indexOf(">>stream") + 8, object.lastIndexOf("endstream")).getBytes(StandardCharsets.ISO_8859_1);
	}

	static byte[] inflate(byte[] data) throws Exception
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] block = new byte[256];
		while (!inflater.finished())
			out.write(block, 0, inflater.inflate(block));
		return out.toByteArray();
	}

	static BufferedImage jpeg(byte[] data) throws Exception
	{
		return ImageIO.read(new ByteArrayInputStream(data));
	}

	static void assertNear(int expectedRgb, int rgb)
	{
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(expectedRgb >> shift & 0xff, rgb >> shift & 0xff, 12, Integer.toHexString(rgb));
	}

	@Test
	void putsAtalaImagesIntoAPdf() throws Exception
	{
		// 16 x 8 BGR pixels: red, then blue (DCT); a 4 x 2 paletted image (Flate)
		byte[] bgr = new byte[48];
		for (int x = 0; x < 16; x++)
			System.arraycopy(x < 8 ? bytes(0, 0, 255) : bytes(255, 0, 0), 0, bgr, x * 3, 3);
		AtalaImage colour = image(16, 8, PixelFormat.PIXEL_24BPP_BGR, bgr);
		AtalaImage paletted = image(4, 2, PixelFormat.PIXEL_8BPP_INDEXED, bytes(0, 1, 2, 1));
		Palette palette = new Palette(3);
		palette.setEntry(1, new Color(255, 0, 0));
		palette.setEntry(2, new Color(0, 0, 255));
		paletted.setPalette(palette);
		PdfGeneratedDocument d = AtalaImageCompressor.createDocument();

		String pdf = save(d, AtalaImageCompressor.createImageShapeAt(d.getResources(), colour, 10, 20),
				AtalaImageCompressor.createImageShape(d.getResources(), paletted));

		String page = pdf.substring(pdf.indexOf("/Resources"));
		// 12 × 6 is 16 × 8 pixels at 96 dpi (16 × 72 / 96 = 12), placed at 10, 20.
		assertTrue(pdf.contains("12 0 0 6 10 20 cm\n/1 Do\n"), pdf);
		String image = xObject(pdf, "1", page);
		assertTrue(image.contains("/Filter [/DCTDecode]") && image.contains("/ColorSpace /DeviceRGB") && image.contains("/BitsPerComponent 8")
				&& image.contains("/Width 16") && image.contains("/Height 8") && image.contains("/Subtype /Image"), image);
		BufferedImage decoded = jpeg(data(image));
		// The sample points sit away from the red-blue edge, where JPEG blends colours.
		assertNear(0xff0000, decoded.getRGB(2, 2));
		assertNear(0x0000ff, decoded.getRGB(13, 5));
		String indexed = xObject(pdf, "2", page);
		// Three palette entries give the highest index 2. Entry 0, left unset, is black.
		assertTrue(indexed.contains("/Filter [/FlateDecode]") && indexed.contains("/ColorSpace [/Indexed /DeviceRGB 2 <000000FF00000000FF>]"), indexed);
		// Both 4-pixel rows come out as index bytes with no stride padding.
		assertArrayEquals(bytes(0, 1, 2, 1, 0, 1, 2, 1), inflate(data(indexed)));
	}

	@Test
	void passesAJpegThroughAsDct() throws Exception
	{
		BufferedImage source = new BufferedImage(24, 16, BufferedImage.TYPE_3BYTE_BGR);
		source.setRGB(0, 0, 0x3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(source, "jpeg", jpeg);
		ByteArrayImageInputStream input = new ByteArrayImageInputStream(jpeg.toByteArray());
		AtalaJpegStreamCompressor compressor = new AtalaJpegStreamCompressor();
		// A JPEG stream is offered as DCT only at the PERFECT skill. Bytes that are not a JPEG are
		// refused.
		assertEquals(List.of(PdfImageCodec.DCT), compressor.canCompress(input, ImageHandlingSkill.PERFECT));
		assertNull(compressor.canCompress(input, ImageHandlingSkill.LOSSY));
		assertNull(compressor.canCompress(new ByteArrayImageInputStream(bytes(1, 2, 3)), ImageHandlingSkill.PERFECT));
		PdfGeneratedDocument d = AtalaImageCompressor.createDocument();
		String name = d.getResources().getImages().add(d.getResources().getImages().fromImage(input, null));

		String pdf = save(d, new PdfImageShape(name, new PdfBounds(0, 0, 24, 16)));

		String image = xObject(pdf, "1", pdf.substring(pdf.indexOf("/Resources")));
		assertTrue(image.contains("/Filter [/DCTDecode]") && image.contains("/ColorSpace /DeviceRGB") && image.contains("/Width 24")
				&& image.contains("/Height 16"), image);
		// the JPEG's own scan data, decoded as the source decodes
		BufferedImage copied = jpeg(data(image));
		BufferedImage original = jpeg(jpeg.toByteArray());
		// The copy is compared with ImageIO's decoding of the source, not with the source pixels,
		// which JPEG changes.
		assertEquals(original.getRGB(0, 0), copied.getRGB(0, 0));
		assertEquals(original.getRGB(23, 15), copied.getRGB(23, 15));
	}
}
