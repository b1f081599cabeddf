package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A content stream being built; the writer refers to it through its deferred stream. */
@AtalaInternal
public class PdfGraphics
{
	private final PdfStream deferredStream = new PdfStream();

	/** The stream object the content goes into. */
	public PdfStream getDeferredStream()
	{
		return this.deferredStream;
	}
}
