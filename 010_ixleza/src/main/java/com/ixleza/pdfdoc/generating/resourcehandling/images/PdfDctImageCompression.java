package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfDctImageCompression extends PdfImageCompression
{
	public PdfDctImageCompression()
	{
		// The default quality is the highest, 100.
		this(100);
	}

	public PdfDctImageCompression(int quality)
	{
		super(PdfImageCodec.DCT, new PdfDctImageCodecDetails(quality));
	}
}
