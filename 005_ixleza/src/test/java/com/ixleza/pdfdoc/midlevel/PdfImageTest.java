package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

/** The image's hidden strings are blank: the test checks what is written around them. */
public class PdfImageTest
{
	/** Writes a document whose one object is the stream; returns the file as text. */
	public static String write(PdfStream stream) throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		// Registering the stream first makes it object 1, which the callers of data rely on.
		writer.getReference(stream);
		writer.writeDocument(new MLPdfDocumentContext(), true);
		// ISO-8859-1 maps every byte to one char, so binary stream data survives and char offsets
		// equal byte offsets.
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** The data of the stream written as object id. */
	public static byte[] data(String pdf, int id, PdfStream stream)
	{
		// The data is taken to start right after the first "stream" keyword that follows the
		// object header.
		int start = pdf.indexOf("stream", pdf.indexOf(id + " 0 obj")) + "stream".length();
		return pdf.substring(start, start + stream.getLength().getIValue()).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] inflate(byte[] data, int size) throws Exception
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		byte[] result = new byte[size];
		// size must be at least the decoded length; finished() then shows that the whole stream
		// was read.
		inflater.inflate(result);
		assertTrue(inflater.finished());
		return result;
	}

	@Test
	void writesABgraImageAsRgbWithItsAlphaAsASoftMask() throws Exception
	{
		AtalaImage bgra = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_BGRA);
		// Two pixels in BGRA order: B10 G20 R30 A255, then B40 G50 R60 A0.
		System.arraycopy(new byte[] { 10, 20, 30, (byte)255, 40, 50, 60, 0 }, 0, bgra.getPixelMemory().acquirePixelAccessor().getScanline(0), 0, 8);
		PdfImage image = PdfImage.From32bppBgra(bgra, PdfFilter.FLATE);

		String pdf = write(image);

		assertTrue(pdf.contains("/ColorSpace /DeviceRGB") && pdf.contains("/Filter [/FlateDecode]") && pdf.contains("/ColorSpace /DeviceGray"));
		// Takes the object number of the soft mask from its reference.
		String smask = pdf.replaceAll("(?s).*/SMask (\\d+) 0 R.*", "$1");
		// The colour is written in RGB order, 30 20 10 and 60 50 40, and the alpha 255, 0 goes to
		// a separate gray image.
		assertArrayEquals(new byte[] { 30, 20, 10, 60, 50, 40 }, inflate(data(pdf, 1, image), 6));
		assertArrayEquals(new byte[] { (byte)255, 0 }, inflate(data(pdf, Integer.parseInt(smask), image.getSMask()), 2));
	}

	@Test
	void cmykTakesItsBestFilterAndLzwRunLengthAndEncodedImagesAreWritten() throws Exception
	{
		AtalaImage cmyk = new AtalaImage(4, 4, PixelFormat.PIXEL_32BPP_CMYK);
		// The best compression for a CMYK image is DCT.
		assertTrue(write(new PdfImage(cmyk, PdfImage.getBestCompression(cmyk))).contains("/Filter [/DCTDecode]"));
		// DCT is refused for a 16bpp grayscale image.
		assertThrows(IllegalArgumentException.class, () -> new PdfImage(new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE), PdfFilter.DCT));

		AtalaImage gray = new AtalaImage(3, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE);
		System.arraycopy(new byte[] { 5, 5, 9 }, 0, gray.getPixelMemory().acquirePixelAccessor().getScanline(0), 0, 3);
		for (PdfFilter filter : new PdfFilter[] { PdfFilter.LZW, PdfFilter.RUN_LENGTH })
		{
			PdfImage image = new PdfImage(gray, filter);
			String pdf = write(image);
			COSName name = filter == PdfFilter.LZW ? COSName.LZW_DECODE : COSName.RUN_LENGTH_DECODE;
			assertTrue(pdf.contains("/Filter [/" + name.getName() + "]"));
			ByteArrayOutputStream decoded = new ByteArrayOutputStream();
			// pdfbox decodes the stream to check that the written data gives back the pixels.
			FilterFactory.INSTANCE.getFilter(name).decode(new ByteArrayInputStream(data(pdf, 1, image)), decoded, new COSDictionary(), 0);
			assertArrayEquals(new byte[] { 5, 5, 9 }, decoded.toByteArray());
		}

		PdfImage encoded = new PdfImage(new ByteArrayImageInputStream(new byte[] { 1, 2, 3, 4, 5 }), 1, 3, 8, 8, 8, ColorspaceType.DEVICE_GRAY, PdfFilter.RUN_LENGTH);
		String pdf = write(encoded);
		assertTrue(pdf.contains("/Filter [/RunLengthDecode]"));
		// Offset 1 and length 3 pick bytes 2, 3, 4, which are written as they are, although the
		// filter is RunLength.
		assertArrayEquals(new byte[] { 2, 3, 4 }, data(pdf, 1, encoded));
	}
}
