package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

/** The image's hidden strings are blank: the tests check what is written around them. */
class PdfImageJobsTest
{
	/** Writes a document whose one object is the stream; returns the file as text. */
	static String write(PdfStream stream) throws IOException
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		writer.getReference(stream);
		writer.writeDocument(new MLPdfDocumentContext(), true);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** The data of the written stream, its Length bytes after the keyword. */
	static byte[] data(String pdf, PdfStream stream)
	{
		// Searching from /Subtype /Image makes the first match the image's own stream keyword.
		int start = pdf.indexOf("stream", pdf.indexOf("/Subtype /Image")) + "stream".length();
		return pdf.substring(start, start + stream.getLength().getIValue()).getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	void writesABgrImageAsAnRgbFlateImageXObject() throws Exception
	{
		AtalaImage img = new AtalaImage(2, 2, PixelFormat.PIXEL_24BPP_BGR);
		// Row 1 of the 2x2 image holds two BGR pixels, and row 0 stays zero.
		System.arraycopy(new byte[] { 1, 2, 3, 4, 5, 6 }, 0, img.getPixelMemory().acquirePixelAccessor().getScanline(1), 0, 6);
		PdfImage image = new PdfImage(img, ImageFilter.FLATE);

		String pdf = write(image);

		for (String entry : new String[] { "/Type /XObject", "/Subtype /Image", "/Width 2", "/Height 2", "/BitsPerComponent 8",
				"/ColorSpace /DeviceRGB", "/Filter [/FlateDecode]" })
			assertTrue(pdf.contains(entry), entry);
		Inflater inflater = new Inflater();
		inflater.setInput(data(pdf, image));
		// The buffer is one byte larger than the 12 expected, so an overlong stream would show in
		// the count.
		byte[] pixels = new byte[13];
		assertEquals(12, inflater.inflate(pixels));
		// Row 0 stays black. In row 1 the BGR bytes 1,2,3 come out as RGB 3,2,1.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 3, 2, 1, 6, 5, 4, 0 }, pixels);
	}

	@Test
	void listSourceAndWrapperHandOutImagesPickTheFilterAndThePdfVersion() throws Exception
	{
		AtalaImage rgb = new AtalaImage(4, 4, PixelFormat.PIXEL_24BPP_BGR);
		PdfImage first = new PdfImage(rgb, ImageFilter.FLATE);
		PdfImage wide = new PdfImage(new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE));
		PdfEncoder encoder = new PdfEncoder();
		PdfImageListSource list = new PdfImageListSource(List.of(first, wide));
		assertSame(rgb, list.acquireNext());
		assertSame(first, list.getPdfImage());
		// The 8-bit Flate image needs 1.4 and the 16-bit gray one 1.5. The document takes the
		// highest.
		assertEquals(1.4, list.getCurrentImagePdfVersion(encoder));
		list.acquireNext();
		assertEquals(1.5, list.getCurrentImagePdfVersion(encoder));
		assertEquals(false, list.hasMoreImages());
		assertEquals(1.5, list.getPdfVersion(encoder));
		encoder.setDocumentType(PdfDocumentType.PDF_A_1B);
		assertEquals(1.4, list.getPdfVersion(encoder));

		AtalaImage cmyk = new AtalaImage(4, 4, PixelFormat.PIXEL_32BPP_CMYK);
		ImageSource images = new ImageSource()
		{
			public boolean hasMoreImages() { return true; }
			public AtalaImage acquireNext() { return cmyk; }
			public void release(AtalaImage image) { }
			public boolean getTotalImagesKnown() { return false; }
			public int getTotalImages() { return 0; }
		};
		ImageSourcePdfWrapper wrapper = new ImageSourcePdfWrapper(images);
		// An unknown total comes out as -1.
		assertEquals(-1, wrapper.getCount());
		wrapper.acquireNext();
		// The wrapper picks DCT for a CMYK image.
		assertEquals(ImageFilter.DCT, wrapper.getPdfImage().getCompression());
		// 16-bit samples cannot be written as DCT.
		assertThrows(IllegalArgumentException.class, () -> new PdfImage(new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE), ImageFilter.DCT));
		// The same PdfImage comes back until the next acquireNext.
		assertSame(wrapper.getPdfImage(), wrapper.getPdfImage());
		assertEquals(1.4, wrapper.getCurrentImagePdfVersion(encoder));
	}

	@Test
	void compressionOptionsTakeAJpegQualityFrom1To100With80ByDefault()
	{
		// With JPX the second value does not set the JPEG quality, which stays at 80.
		assertEquals(80, new PdfCodecCompression(PdfCompressionType.JPX, 0.25).getJpegQuality());
		assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.DCT, 0));
		assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.DCT, 101));
		PdfCodecCompression options = new PdfCodecCompression(PdfCompressionType.DCT, 1);
		options.setJpegQuality(100);
		// A refused value leaves 100 in place.
		assertThrows(IllegalArgumentException.class, () -> options.setJpegQuality(-5));
		assertEquals(100, options.getJpegQuality());
	}
}
