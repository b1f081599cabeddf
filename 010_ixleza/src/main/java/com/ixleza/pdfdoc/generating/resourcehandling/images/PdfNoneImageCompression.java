package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data stored uncompressed, with default codec details.
 */
public class PdfNoneImageCompression extends PdfImageCompression
{
	public PdfNoneImageCompression()
	{
		super(PdfImageCodec.NONE, new PdfImageCodecDetails());
	}
}
