package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorspaceType;

/** The colour space of encoded image data handed to a PdfImageTicket. */
public enum PdfColorSpace {
	/**
	 * Each constant maps to the ColorspaceType of the same name.
	 */
	DEVICE_GRAY(ColorspaceType.DEVICE_GRAY),
	DEVICE_RGB(ColorspaceType.DEVICE_RGB),
	DEVICE_CMYK(ColorspaceType.DEVICE_CMYK);

	private final ColorspaceType mlColorSpace;

	private PdfColorSpace(ColorspaceType mlColorSpace) {
		this.mlColorSpace = mlColorSpace;
	}

	ColorspaceType toMLColorSpace() {
		return mlColorSpace;
	}
}
