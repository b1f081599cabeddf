package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The standard stream filters. */
@AtalaInternal
public enum DecodeFilter
{
	FLATE_DECODE("FlateDecode"),
	LZW_DECODE("LZWDecode"),
	DCT_DECODE("DCTDecode"),
	CCITT_FAX_DECODE("CCITTFaxDecode"),
	JBIG2_DECODE("JBIG2Decode"),
	JPX_DECODE("JPXDecode"),
	RUN_LENGTH_DECODE("RunLengthDecode"),
	ASCII_85_DECODE("ASCII85Decode"),
	ASCII_HEX_DECODE("ASCIIHexDecode");

	private final String pdfName;

	private DecodeFilter(String pdfName)
	{
		this.pdfName = pdfName;
	}

	/** The filter with the given PDF name; null for an unknown name. */
	public static DecodeFilter valueof(String name)
	{
		for (DecodeFilter filter : values())
		{
			if (filter.pdfName.equals(name))
			{
				return filter;
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		// Gives the PDF name, which is what gets written.
		return this.pdfName;
	}
}
