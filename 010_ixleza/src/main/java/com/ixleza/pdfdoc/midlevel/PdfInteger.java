package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** An integer value of a dictionary being written. */
@AtalaInternal
public class PdfInteger extends PdfNumber
{
	public PdfInteger(int value)
	{
		super(value);
	}
}
