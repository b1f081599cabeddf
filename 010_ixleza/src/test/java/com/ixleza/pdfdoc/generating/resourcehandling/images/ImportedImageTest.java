package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.WritablePdfName;

import org.junit.jupiter.api.Test;

/** An image XObject of an existing PDF described for re-use. */
class ImportedImageTest {

	/**
	 * Builds a 10 x 5 DeviceRGB image whose Filter array holds the given filters in order. With no
	 * filters it is unfiltered.
	 */
	private static ImageDictionary image(Object... filters) {
		ImageDictionary dict = new ImageDictionary();
		dict.setWidth(10);
		dict.setHeight(5);
		dict.setColorSpace(ColorspaceType.DEVICE_RGB);
		for (Object filter : filters)
			dict.getFilter().add(filter);
		return dict;
	}

	@Test
	void describesAnImportedImageByItsLastFilter() {
		PdfImageInformation info = PdfImageInformation.create(image(WritablePdfName.fromString("FlateDecode"), DecodeFilter.DCT_DECODE),
				new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB));
		assertEquals(10, info.getWidth());
		assertEquals(5, info.getHeight());
		// DeviceRGB gives 3 channels. Bits per channel come out as 8 though BitsPerComponent is
		// never set.
		assertEquals(3, info.getChannels());
		assertEquals(8, info.getBitsPerChannel());
		// Only the last filter, DCTDecode, decides the compression. A name and a DecodeFilter are
		// both accepted as filters.
		assertInstanceOf(PdfDctImageCompression.class, info.getCompression());
		assertInstanceOf(PdfNoneImageCompression.class, PdfImageCompression.forFilterInfo(image()));
		// Two FlateDecode filters before DCTDecode are refused, where one was accepted above.
		assertThrows(PdfException.class, () -> PdfImageCompression.forFilterInfo(
				image(DecodeFilter.FLATE_DECODE, DecodeFilter.FLATE_DECODE, DecodeFilter.DCT_DECODE)));
	}
}
