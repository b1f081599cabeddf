package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.PdfCodecFactory;
import com.ixleza.pdfdoc.midlevel.PushStage;
import com.ixleza.products.AtalaInternal;

/**
 * The encoders of the filters an image is written with: Flate, DCT at the
 * image's JPEG quality and CCITT Group 4 (rows with 0 bits white).
 */
@AtalaInternal
public class ImageCodecFactory implements PdfCodecFactory {
	private final PdfImage image;

	public ImageCodecFactory(PdfImage image) {
		this.image = image;
	}

	public PushStage createEncoder(DecodeFilter filter, Object decodeParms) {
		return createEncoder(filter, image.getWidth(), image.getHeight(), image.getColorSpace(), image.getJpegQuality());
	}

	/** The encoder of the filter for the data of a width x height image in the colour space. */
	public static PushStage createEncoder(DecodeFilter filter, final int width, final int height, ColorspaceType colorSpace,
			final int jpegQuality) {
		switch (filter) {
		case FLATE_DECODE:
			return new MLPushWriteStreamFlate();
		case DCT_DECODE:
			MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
			dct.setWidth(width);
			dct.setHeight(height);
			dct.setChannelsPerPixel(colorSpace == ColorspaceType.DEVICE_CMYK ? 4 : colorSpace == ColorspaceType.DEVICE_RGB ? 3 : 1);
			dct.setQuality(jpegQuality);
			return dct;
		case CCITT_FAX_DECODE:
			MLPushWriteStreamCCITT g4 = new MLPushWriteStreamCCITT();
			g4.setWidth(width);
			g4.setHeight(height);
			g4.setWhiteIsZero(true);
			return g4;
		default:
			throw new PdfException("No encoder for " + filter);
		}
	}
}
