package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/** A PDF array being built for writing: its elements are written in order. */
@AtalaInternal
public class PdfArray extends ArrayList<Object>
{
	private static final long serialVersionUID = 1L;

	public PdfArray()
	{
	}
}
