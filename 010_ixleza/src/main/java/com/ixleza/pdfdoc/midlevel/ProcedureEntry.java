package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.MethodCallback;
import com.ixleza.products.AtalaInternal;

/**
 * A procedure that calls a method with the parser as its argument.
 */
@AtalaInternal
public class ProcedureEntry extends PdfProcedure
{
	private final MethodCallback	callback;
	private final boolean			terminal;

	public ProcedureEntry(MethodCallback callback, boolean terminal)
	{
		this.callback = callback;
		// terminal only affects isTerminal; execute runs the callback either way.
		this.terminal = terminal;
	}

	@Override
	public void execute(PdfObjectParser parser)
	{
		// The parser is passed as the callback's only argument.
		callback.invoke(parser);
	}

	@Override
	public boolean isTerminal()
	{
		return terminal;
	}
}
