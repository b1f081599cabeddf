package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.codec.pdf.ImageCodecFactory;
import com.ixleza.products.AtalaInternal;

/** The encoders of the filters a PdfImage is written with: those of the image encoder's factory. */
@AtalaInternal
class PdfImageCodecFactory implements PdfCodecFactory
{
	private final PdfImage image;

	PdfImageCodecFactory(PdfImage image)
	{
		this.image = image;
	}

	public PushStage createEncoder(DecodeFilter filter, Object decodeParms)
	{
		// The encoder is set up from the image alone: its width, height, colour space and JPEG
		// quality, together with the filter asked for.
		return ImageCodecFactory.createEncoder(filter, image.getWidth(), image.getHeight(), image.getColorSpace(),
				image.getJpegQuality());
	}
}
