package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A mark on the parser's stack where a dictionary, array or procedure begins.
 */
@AtalaInternal
public class PdfMark extends PdfObject
{
	private final MarkType	markType;

	public PdfMark(MarkType markType)
	{
		this.markType = markType;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.MARK;
	}

	/**
	 * Tells which of the openers (dictionary, array or procedure) left this mark.
	 */
	public final MarkType getMarkType()
	{
		return markType;
	}
}
