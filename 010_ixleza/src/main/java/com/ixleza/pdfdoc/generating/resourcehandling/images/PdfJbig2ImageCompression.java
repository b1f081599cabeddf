package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The JBIG2 codec with default codec details.
 */
public class PdfJbig2ImageCompression extends PdfImageCompression
{
	public PdfJbig2ImageCompression()
	{
		super(PdfImageCodec.JBIG2, new PdfImageCodecDetails());
	}
}
