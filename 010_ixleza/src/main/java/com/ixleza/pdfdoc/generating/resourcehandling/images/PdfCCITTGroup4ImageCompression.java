package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfCCITTGroup4ImageCompression extends PdfImageCompression
{
	public PdfCCITTGroup4ImageCompression()
	{
		// CCITT Group 4 takes no options.
		super(PdfImageCodec.CCITT_GROUP_4, new PdfImageCodecDetails());
	}
}
