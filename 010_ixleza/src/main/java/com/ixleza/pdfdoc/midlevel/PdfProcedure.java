package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An executable keyword: the parser runs it when it reads its token.
 */
@AtalaInternal
public abstract class PdfProcedure extends PdfObject
{
	@Override
	public ObjectType getType()
	{
		return ObjectType.PROCEDURE;
	}

	/**
	 * Runs the keyword's action against the parser that read its token.
	 */
	public abstract void execute(PdfObjectParser parser);

	/**
	 * @return true if the parser stops after running this procedure
	 */
	public abstract boolean isTerminal();
}
