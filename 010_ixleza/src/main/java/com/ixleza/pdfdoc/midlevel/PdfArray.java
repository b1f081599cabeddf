package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed array (the write side uses com.ixleza.pdfdoc.internals.PdfArray).
 */
@AtalaInternal
public class PdfArray extends PdfObject
{
	private final PdfObject[]	items;

	/**
	 * The array is kept, not copied, so changes to it show through.
	 */
	public PdfArray(PdfObject[] items)
	{
		this.items = items;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.ARRAY;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException outside 0 to length minus 1.
	 */
	public final PdfObject get(int index)
	{
		return items[index];
	}

	public final int length()
	{
		return items.length;
	}
}
