package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The LZW codec with default codec details.
 */
public class PdfLzwImageCompression extends PdfImageCompression
{
	public PdfLzwImageCompression()
	{
		super(PdfImageCodec.LZW, new PdfImageCodecDetails());
	}
}
