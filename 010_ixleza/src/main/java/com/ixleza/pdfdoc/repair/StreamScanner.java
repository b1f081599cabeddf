package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.MLPdfLexer;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A lexer that can also move through the raw bytes of a stream's data.
 */
@AtalaInternal
public class StreamScanner extends MLPdfLexer
{
	public StreamScanner(ImageInputStream stream)
	{
		super(stream);
	}

	/**
	 * Moves the stream by the number of bytes given (backwards when negative).
	 */
	public void seekRelative(long offset) throws IOException
	{
		// Relative to the current position: at 500, an offset of -3 moves to 497.
		getStream().seek(getStream().getStreamPosition() + offset);
	}

	/**
	 * Moves past the next end of line (LF, CR or CR LF).
	 * 
	 * @return the position after it, where a stream's data begins
	 */
	public long scanThroughNextNewline() throws IOException
	{
		ImageInputStream in = getStream();
		int c = in.read();
		// Stops at CR, at LF or at the end of the stream.
		while (c >= 0 && c != '\r' && c != '\n')
			c = in.read();
		if (c == '\r')
		{
			c = in.read();
			// A CR with no LF after it ends the line alone, so the byte read ahead is put back; at
			// the end of the stream nothing is put back.
			if (c != '\n' && c >= 0)
				in.seek(in.getStreamPosition() - 1);
		}
		// With no end of line before the end of the stream, this is the stream's end position.
		return in.getStreamPosition();
	}
}
