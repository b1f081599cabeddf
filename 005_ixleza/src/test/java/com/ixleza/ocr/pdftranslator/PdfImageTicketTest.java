package com.ixleza.ocr.pdftranslator;

import static com.ixleza.pdfdoc.midlevel.PdfImageTest.data;
import static com.ixleza.pdfdoc.midlevel.PdfImageTest.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfFilter;
import com.ixleza.pdfdoc.midlevel.PdfImage;

import org.junit.jupiter.api.Test;

class PdfImageTicketTest
{
	@Test
	void ticketsGiveThePdfImageOfAnImageOrOfEncodedDataAsItIs() throws Exception
	{
		// A 24bpp BGR image gives DEVICE_RGB, keeps the filter asked for, and has a JPEG quality
		// of 80 by default.
		PdfImage fromImage = new PdfImageTicket(new AtalaImage(5, 3, PixelFormat.PIXEL_24BPP_BGR), PdfImageCompressionType.FLATE).getBitmap();
		assertEquals(5, fromImage.getWidth());
		assertEquals(3, fromImage.getHeight());
		assertEquals(ColorspaceType.DEVICE_RGB, fromImage.getColorSpace());
		assertEquals(PdfFilter.FLATE, fromImage.getCompression());
		assertEquals(80, fromImage.getJpegQuality());

		// A leading 0, then the JPEG start marker FF D8, one byte, and the end marker FF D9.
		byte[] jpeg = { 0, (byte)0xFF, (byte)0xD8, 7, (byte)0xFF, (byte)0xD9 };
		// 1 and 5 select the five bytes after the leading 0; DCT data is handed on as it is.
		PdfImage passThrough = new PdfImageTicket(new ByteArrayImageInputStream(jpeg), 1, 5, 4, 4, 8, PdfColorSpace.DEVICE_RGB,
				PdfImageCompressionType.DCT, new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH)).getBitmap();
		String pdf = write(passThrough);
		assertTrue(pdf.contains("/Filter [/DCTDecode]") && pdf.contains("/Width 4"));
		// The stream holds those five bytes exactly, without being decoded or encoded again.
		assertArrayEquals(new byte[] { (byte)0xFF, (byte)0xD8, 7, (byte)0xFF, (byte)0xD9 }, data(pdf, 1, passThrough));
	}
}
