package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The value of one property while its object is being written, with the
 * reference it was written under (null when written inline).
 */
@AtalaInternal
public class PropertyValue
{
	private final Object value;
	private XrefEntry reference;

	public PropertyValue(Object value)
	{
		this.value = value;
	}

	public final Object getValue()
	{
		return this.value;
	}

	public final XrefEntry getReference()
	{
		return this.reference;
	}

	public final void setReference(XrefEntry value)
	{
		this.reference = value;
	}
}
