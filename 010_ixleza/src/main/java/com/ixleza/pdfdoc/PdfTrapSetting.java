package com.ixleza.pdfdoc;

/**
 * Whether a document has been trapped; NONE when it does not say.
 */
public enum PdfTrapSetting {
	/**
	 * NONE is declared first, so its ordinal is 0 and it sorts before the others.
	 */
	NONE,
	FALSE,
	TRUE,
	UNKNOWN
}
