package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A markup annotation: adds the author (T) to the annotation entries. */
@AtalaInternal
public class MarkupAnnotation extends PdfAnnotation
{
	private String title;

	/**
	 * Optional, tagged with version 1.1; null until set.
	 */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.1)
	public final String getT()
	{
		return this.title;
	}

	public final void setT(String value)
	{
		this.title = value;
	}
}
