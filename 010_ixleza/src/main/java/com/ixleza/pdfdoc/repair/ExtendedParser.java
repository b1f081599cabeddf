package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfObjectParser;
import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * An object parser whose scanner can also move through stream data, for the recovery procedures. The lexer keeps no
 * read-ahead, so this scanner and the parser's own share the stream's position.
 */
@AtalaInternal
public class ExtendedParser extends PdfObjectParser
{
	private final StreamScanner	scanner;

	public ExtendedParser(PdfDocument document, ImageInputStream input)
	{
		super(document, input);
		// Wraps the same input as the parser, so moving either moves both.
		scanner = new StreamScanner(input);
	}

	/**
	 * The narrower return type gives callers seekRelative and scanThroughNextNewline without a
	 * cast.
	 */
	@Override
	public StreamScanner getScanner()
	{
		return scanner;
	}
}
