/*
 * Pairs an image codec with its codec details and picks a concrete compression subclass from an
 * image dictionary's filter list. The choice depends on the last filter only. forFilterInfo reads
 * the last entry and converts it to a DecodeFilter through MLFilterTypeFromFilterItem. A switch
 * then maps the known filter types to compression objects.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.WritablePdfName;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.products.AtalaInternal;

public class PdfImageCompression {
	protected PdfImageCompression(PdfImageCodec codec, PdfImageCodecDetails details) {
		// Details are required, while the codec may be null.
		if (details == null)
			throw new IllegalArgumentException(messages[0]);

		setCodec(codec);
		setDetails(details);
	}
	
	public final PdfImageCodec getCodec() {
		return codec;
	}
	private final void setCodec(PdfImageCodec value) {
		codec = value;
	}
	
	public final PdfImageCodecDetails getDetails() {
		return details;
	}
	private final void setDetails(PdfImageCodecDetails value) {
		details = value;
	}
	
	@AtalaInternal
	static PdfImageCompression forFilterInfo(ImageDictionary filterInfo) {
		try {
			// A missing or empty filter list means the image is stored uncompressed.
			if ((filterInfo.getFilter() == null) || (filterInfo.getFilter().size() == 0))
				return new PdfNoneImageCompression();

			// Only one or two filters are accepted; three or more raise a PdfException.
			if (filterInfo.getFilter().size() > 2)
				throw new PdfException(messages[2]);

			// The last filter decides the result, so a list of [FlateDecode, DCTDecode] yields a
			// PdfDctImageCompression at quality 100.
			int i = filterInfo.getFilter().size() - 1;
			DecodeFilter filterType = MLFilterTypeFromFilterItem(filterInfo.getFilter().get(i));
			switch (filterType) {
			case DCT_DECODE:
				return new PdfDctImageCompression(100);
			case JBIG2_DECODE:
				return new PdfJbig2ImageCompression();
			case JPX_DECODE:
				return new PdfJpxImageCompression();
			case CCITT_FAX_DECODE:
				return new PdfCCITTGroup4ImageCompression();
			case LZW_DECODE:
				return new PdfLzwImageCompression();
			case FLATE_DECODE:
				return new PdfFlateImageCompression();
			default:
				// Any other filter type raises a PdfException whose message ends with that type's
				// name.
				throw new PdfException(messages[1] + filterType.toString());
			}
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
	}
	
	@AtalaInternal
	public static DecodeFilter MLFilterTypeFromFilterItem(Object item) {
		WritablePdfName pdfName = com.ixleza.internals.reflection.TypeCast.as(item, WritablePdfName.class);
		try {
			if (pdfName != null)
				return DecodeFilter.valueof(pdfName.getName());
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}

		String str = com.ixleza.internals.reflection.TypeCast.as(item, String.class);
		try {
			if (str != null)
				return DecodeFilter.valueof(str);
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}

		return (DecodeFilter)item;
	}

	private PdfImageCodec codec;
	private PdfImageCodecDetails details;
	
	private static final String[] messages = { decode(""), decode(""), decode("") };
	
	// Strings are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 39; break;
			case 1: key = 70; break;
			case 2: key = 80; break;
			case 3: key = 117; break;
			default: key = 46; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
