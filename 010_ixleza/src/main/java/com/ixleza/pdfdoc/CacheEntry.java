package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;

/**
 * A DocumentCache entry: the pages still to be taken from one stream and its opened document.
 */
class CacheEntry {

	int uses;
	PdfDocument doc;

	/**
	 * Both arguments are ignored. uses starts at 0 and doc at null.
	 */
	CacheEntry(DocumentCache cache, Object unused) {
	}
}
