package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.io.MemoryImageOutputStream;

import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

/** The image's hidden strings are blank: the test checks what is written around them. */
public class PdfImageTest
{
	/** Writes a document whose one object is the stream; returns the file as text. */
	public static String write(PdfStream stream) throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		writer.getReference(stream);
		writer.writeDocument(new MLPdfDocumentContext(), true);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** The data of the stream written as object id. */
	public static byte[] data(String pdf, int id, PdfStream stream)
	{
		int start = pdf.indexOf("stream", pdf.indexOf(id + " 0 obj")) + "stream".length();
		return pdf.substring(start, start + stream.getLength().getIValue()).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] inflate(byte[] data, int size) throws Exception
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		byte[] result = new byte[size];
		inflater.inflate(result);
		assertTrue(inflater.finished());
		return result;
	}

	@Test
	void j16WritesABgraImageAsRgbWithItsAlphaAsASoftMask() throws Exception
	{
		AtalaImage bgra = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_BGRA);
		System.arraycopy(new byte[] { 10, 20, 30, (byte)255, 40, 50, 60, 0 }, 0, bgra.getPixelMemory().acquirePixelAccessor().getScanline(0), 0, 8);
		PdfImage image = PdfImage.From32bppBgra(bgra, PdfFilter.FLATE);

		String pdf = write(image);

		assertTrue(pdf.contains("/ColorSpace /DeviceRGB") && pdf.contains("/Filter [/FlateDecode]") && pdf.contains("/ColorSpace /DeviceGray"));
		String smask = pdf.replaceAll("(?s).*/SMask (\\d+) 0 R.*", "$1");
		assertArrayEquals(new byte[] { 30, 20, 10, 60, 50, 40 }, inflate(data(pdf, 1, image), 6));
		assertArrayEquals(new byte[] { (byte)255, 0 }, inflate(data(pdf, Integer.parseInt(smask), image.getSMask()), 2));
	}
}
