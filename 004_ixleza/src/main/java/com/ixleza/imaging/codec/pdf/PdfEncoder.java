package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.pdfdoc.PdfDocumentType;

import java.util.List;

/**
 * Writes images as the pages of a PDF: the kind of document and which PDF
 * version the images need.
 */
public class PdfEncoder {
	private PdfDocumentType documentType = PdfDocumentType.PDF;

	public final PdfDocumentType getDocumentType() {
		return documentType;
	}

	/**
	 * PDF_A_1B holds the document version at 1.4 even when an image needs 1.5.
	 */
	public final void setDocumentType(PdfDocumentType value) {
		documentType = value;
	}

	/** PDF 1.4 has neither JPEG 2000 nor 16 bits per component. */
	public boolean isPdf14Compatible(AtalaImage image, ImageFilter compression) {
		// This checks the image's pixel format, where areAllPdf14Compatible checks each PdfImage's
		// bits per component.
		return compression != ImageFilter.JPX && PixelFormatUtilities.bitsPerChannel(image.getPixelFormat()) != 16;
	}

	public boolean areAllPdf14Compatible(List<PdfImage> images) {
		for (PdfImage image : images) {
			if (image.getCompression() == ImageFilter.JPX || image.getBitsPerComponent() == 16) {
				return false;
			}
		}
		return true;
	}
}
