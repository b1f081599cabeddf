package com.ixleza.joltimage.pdfdoc.bridge;

import static com.ixleza.joltimage.pdfdoc.bridge.ImageBridgeJobsTest.bytes;
import static com.ixleza.joltimage.pdfdoc.bridge.ImageBridgeJobsTest.data;
import static com.ixleza.joltimage.pdfdoc.bridge.ImageBridgeJobsTest.image;
import static com.ixleza.joltimage.pdfdoc.bridge.ImageBridgeJobsTest.save;
import static com.ixleza.joltimage.pdfdoc.bridge.ImageBridgeJobsTest.xObject;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJbig2ImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;

import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

class ImageBridgeRulesTest
{
	static byte[] scan(AtalaImage image, boolean inverted, ScanlineFilter filter) throws Exception
	{
		// Reads every row the stream gives, with the filter applied, into one array.
		return new ScanlineStream(image, inverted, filter).toInputStream().readAllBytes();
	}

	@Test
	void scanlinesGiveRgbCmykAndBigEndianBytes() throws Exception
	{
		// BGR becomes RGB; 32-bit rows keep their bytes (their stencil is a hidden value, left blank); CMYK stays;
		// 16-bit samples are swapped
		assertArrayEquals(bytes(3, 2, 1, 6, 5, 4), scan(image(2, 1, PixelFormat.PIXEL_24BPP_BGR, bytes(1, 2, 3, 4, 5, 6)), false, ScanlineFilter.RGB));
		byte[] bgrx = bytes(1, 2, 3, 4, 5, 6, 7, 8);
		assertArrayEquals(bgrx, scan(image(2, 1, PixelFormat.PIXEL_32BPP_BGRA, bgrx), false, ScanlineFilter.RGB));
		assertArrayEquals(bytes(1, 2, 3, 4), scan(image(1, 1, PixelFormat.PIXEL_32BPP_CMYK, bytes(1, 2, 3, 4)), false, ScanlineFilter.CMYK));
		assertArrayEquals(bytes(2, 1, 4, 3), scan(image(2, 1, PixelFormat.PIXEL_16BPP_GRAYSCALE, bytes(1, 2, 3, 4)), false, ScanlineFilter.SWAP_16));
		// Inversion flips every bit, so 0xc0 becomes 0x3f. A 1-bit row passes as whole bytes.
		assertArrayEquals(bytes(0x3f), scan(image(2, 1, PixelFormat.PIXEL_1BPP_INDEXED, bytes(0xc0)), true, ScanlineFilter.AS_IS));
	}

	@Test
	void alphaBecomesASoftMaskWithTheImagesCodec() throws Exception
	{
		// alpha is channel 4 (not green); the mask is DCT-encoded like the image
		PdfGeneratedDocument d = AtalaImageCompressor.createDocument();
		String pdf = save(d, AtalaImageCompressor.createImageShape(d.getResources(),
				image(8, 8, PixelFormat.PIXEL_32BPP_BGRA, bytes(10, 20, 200, 128, 10, 20, 200, 128, 10, 20, 200, 128, 10, 20, 200, 128,
						10, 20, 200, 128, 10, 20, 200, 128, 10, 20, 200, 128, 10, 20, 200, 128))));

		String image = xObject(pdf, "1", pdf.substring(pdf.indexOf("/Resources")));
		String mask = xObject(pdf, "SMask", image);
		assertTrue(mask.contains("/Filter [/DCTDecode]") && mask.contains("/ColorSpace /DeviceGray") && mask.contains("/BitsPerComponent 8"), mask);
		// The mask sample is that alpha of 128, within 3 for JPEG loss.
		assertEquals(128, ImageBridgeJobsTest.jpeg(data(mask)).getRaster().getSample(3, 3, 0), 3);
	}

	@Test
	void bitonalImagesAreCcittCodedBlackOnWhiteWhateverThePalette() throws Exception
	{
		// Here black is entry 0, so 0x0f makes the left four pixels black.
		AtalaImage blackFirst = image(8, 2, PixelFormat.PIXEL_1BPP_INDEXED, bytes(0x0f));
		blackFirst.setPalette(new Palette(2));
		blackFirst.getPalette().setEntry(1, new Color(255, 255, 255));
		// Here white is entry 0, so 0xf0 also makes the left four pixels black.
		AtalaImage whiteFirst = image(8, 2, PixelFormat.PIXEL_1BPP_INDEXED, bytes(0xf0));
		whiteFirst.setPalette(new Palette(2));
		whiteFirst.getPalette().setEntry(0, new Color(255, 255, 255));
		PdfGeneratedDocument d = AtalaImageCompressor.createDocument();

		String pdf = save(d, AtalaImageCompressor.createImageShape(d.getResources(), blackFirst),
				AtalaImageCompressor.createImageShape(d.getResources(), whiteFirst));

		String page = pdf.substring(pdf.indexOf("/Resources"));
		String first = xObject(pdf, "1", page);
		// The palette is written as white then black. -1, the width 8, the height 2 and a true
		// flag appear among the blank-keyed decode parameters.
		assertTrue(first.contains("/Filter [/CCITTFaxDecode]") && first.contains("/ColorSpace [/Indexed /DeviceRGB 1 <FFFFFF000000>]")
				&& first.contains(" -1 ") && first.contains(" 8 ") && first.contains(" 2 ") && first.contains(" true "), first);
		// The same picture gives the same coded bytes, whatever either palette's order.
		assertArrayEquals(data(first), data(xObject(pdf, "2", page)));
	}

	@Test
	void jbig2ReleasesItsStreamWhenItFails()
	{
		// the JBIG2 option names are hidden values, left blank: the encoding fails, its stream is given back
		int[] open = { 0 };
		// Counts streams acquired and not yet given back.
		StoredStream stream = new StoredStream()
		{
			public boolean canCloseStream() { return false; }
			protected ImageOutputStream llAquire() { open[0]++; return new MemoryImageOutputStream(); }
			protected void llRelease(ImageOutputStream s) { open[0]--; }
		};
		AtalaImage bitonal = image(8, 1, PixelFormat.PIXEL_1BPP_INDEXED, bytes(0xf0));
		assertThrows(PdfException.class, () -> new AtalaImageCompressor().compress(bitonal, () -> stream, new PdfJbig2ImageCompression()));
		// Every stream acquired was released, though the encoding threw.
		assertEquals(0, open[0]);
	}

	@Test
	void deepImagesAreTakenAtTheLossySkillOnly()
	{
		AtalaImage deep = new AtalaImage(2, 2, PixelFormat.PIXEL_48BPP_BGR);
		AtalaImageCompressor compressor = new AtalaImageCompressor();
		// 48-bit pixels cannot be kept exactly, so PERFECT refuses them.
		assertNull(compressor.canCompress(deep, ImageHandlingSkill.PERFECT));
		assertEquals(List.of(PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE), compressor.canCompress(deep, ImageHandlingSkill.LOSSY));
		PdfImageResource resource = AtalaImageCompressor.createDocument().getResources().getImages().fromImage(deep, null);
		// At LOSSY the image is reduced to 8 bits per channel and DCT-encoded, with no mask.
		assertEquals(PdfImageCodec.DCT, resource.getImageInfo().getCompression().getCodec());
		assertEquals(8, resource.getImageInfo().getBitsPerChannel());
		assertFalse(resource.getImageProvider().hasMask());
		// what isn't an image is refused with a PdfException; no compressor takes it
		assertThrows(PdfException.class, () -> compressor.getImageInformation("image", null));
		// A plain PdfImageManager has no compressor for an AtalaImage and refuses it.
		assertThrows(PdfException.class, () -> new PdfImageManager().fromImage(deep, null));
	}
}
