package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.PdfFilter;

/** The compression a PdfImageTicket's image is written with. */
public enum PdfImageCompressionType {
	/**
	 * The constants are ordered differently from PdfFilter, so convert with toPdfFilter, never by
	 * ordinal.
	 */
	NONE(PdfFilter.NONE),
	FLATE(PdfFilter.FLATE),
	LZW(PdfFilter.LZW),
	RUN_LENGTH(PdfFilter.RUN_LENGTH),
	DCT(PdfFilter.DCT),
	JPX(PdfFilter.JPX),
	CCITT_GROUP_4(PdfFilter.CCITT_GROUP_4),
	JBIG2(PdfFilter.JBIG2);

	private final PdfFilter filter;

	private PdfImageCompressionType(PdfFilter filter) {
		this.filter = filter;
	}

	PdfFilter toPdfFilter() {
		return filter;
	}
}
