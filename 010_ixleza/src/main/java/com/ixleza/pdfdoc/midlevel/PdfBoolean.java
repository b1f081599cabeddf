package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Immutable; toString gives "true" or "false".
 */
@AtalaInternal
public class PdfBoolean extends PdfObject
{
	private final boolean	value;

	public PdfBoolean(boolean value)
	{
		this.value = value;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.BOOLEAN;
	}

	public final boolean getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return Boolean.toString(value);
	}
}
