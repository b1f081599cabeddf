package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The JPX codec, with its details built from the value 100.
 */
public class PdfJpxImageCompression extends PdfImageCompression
{
	public PdfJpxImageCompression()
	{
		super(PdfImageCodec.JPX, new PdfJpxImageCodecDetails(100));
	}
}
