package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * Runs a content stream: reads its operands with the object parser and
 * records each operator with them in a display list.
 */
@AtalaInternal
public class ContentStreamRunner
{
	/** What running the stream drew: its display list. */
	public static class Graphics
	{
		private final DisplayList displayList = new DisplayList();

		public DisplayList getDisplayList()
		{
			return displayList;
		}
	}

	private final PdfObjectParser parser;
	private final Graphics graphics = new Graphics();

	public ContentStreamRunner(PdfDocument document, XrefTable xref, ImageInputStream content, MLPdfLexer scanner)
	{
		this.parser = new PdfObjectParser(document, content);
		this.parser.scanner = scanner;
		this.parser.setProcs(new ObjectResolver()
		{
			@Override
			public PdfObject get(String key)
			{
				PdfObject proc = PdfContext.getProcs().get(key);
				// Every key that is not a known procedure becomes an Operator, so unknown
				// operators are recorded rather than rejected.
				return proc != null ? proc : new Operator(key);
			}
		});
	}

	public void run()
	{
		parser.run();
	}

	public Graphics getGraphics()
	{
		return graphics;
	}

	/** A content stream operator: takes the operands on the parser's stack. */
	private class Operator extends PdfProcedure
	{
		private final String name;

		Operator(String name)
		{
			this.name = name;
		}

		@Override
		public void execute(PdfObjectParser p)
		{
			// Takes the whole stack as operands and pops from the end, which keeps push order. For
			// "1 0 0 rg", operands[0] is 1.
			PdfObject[] operands = new PdfObject[p.depth()];
			for (int i = operands.length - 1; i >= 0; i--)
				operands[i] = p.pop();
			graphics.getDisplayList().add(name, operands);
		}

		@Override
		public boolean isTerminal()
		{
			return false;
		}
	}
}
