package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfFlateImageCompression extends PdfImageCompression
{
	public PdfFlateImageCompression()
	{
		// Flate takes no options.
		super(PdfImageCodec.FLATE, new PdfImageCodecDetails());
	}
}
