package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The compression an image is written with. */
@AtalaInternal
public enum PdfFilter
{
	/**
	 * Written as PDF filter names, for example FLATE as /FlateDecode and DCT as /DCTDecode.
	 */
	NONE, FLATE, DCT, CCITT_GROUP_4, LZW, RUN_LENGTH, JBIG2, JPX
}
