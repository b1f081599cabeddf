package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * The lexer of the PDF syntax: checks the header, finds the last cross-reference section and reads tokens. It keeps
 * no read-ahead between calls: each call reads from the stream's position and leaves the stream right after what it
 * read, so several lexers and parsers can share one stream.
 */
@AtalaInternal
public class MLPdfLexer
{
	private static final String		HEADER		= "%PDF-";
	private static final String		START_XREF	= "startxref";
	private static final int		SEARCH_SIZE	= 1024;

	private final ImageInputStream	stream;

	public MLPdfLexer(ImageInputStream stream)
	{
		this.stream = stream;
	}

	public ImageInputStream getStream()
	{
		return stream;
	}

	public void seekTo(long pos) throws IOException
	{
		stream.seek(pos);
	}

	public static boolean pdfIsOctalDigit(char c)
	{
		return c >= '0' && c <= '7';
	}

	/**
	 * @return true if the stream has a PDF header
	 */
	public boolean isPdf() throws IOException
	{
		return approximateVersion() >= 0;
	}

	/**
	 * Reads the version of the header "%PDF-m.n" found in the first kilobyte.
	 * 
	 * @return the version, or -1 if there is no header
	 */
	public double approximateVersion() throws IOException
	{
		String head = readText(0, SEARCH_SIZE);
		int at = head.indexOf(HEADER);
		if (at < 0)
			return -1;
		int begin = at + HEADER.length();
		int end = begin;
		// Takes digits and dots only, e.g. "%PDF-1.7\n" gives 1.7; if none follow, parsing fails
		// and -1 is returned.
		while (end < head.length() && (Character.isDigit(head.charAt(end)) || head.charAt(end) == '.'))
			end++;
		try
		{
			return Double.parseDouble(head.substring(begin, end));
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Moves the stream to the offset the last "startxref" of the file gives.
	 * 
	 * @return false if there is no such offset
	 */
	public boolean goToXref() throws IOException
	{
		long length = stream.length();
		// Only the last kilobyte is searched, and a shorter file is read whole; lastIndexOf picks
		// the last startxref in it.
		long from = Math.max(0, length - SEARCH_SIZE);
		String tail = readText(from, SEARCH_SIZE);
		int at = tail.lastIndexOf(START_XREF);
		if (at < 0)
			return false;
		stream.seek(from + at + START_XREF.length());
		PdfToken token = getToken();
		if (token == null || token.getTokenType() != TokenType.NUMBER)
			return false;
		long offset = Long.parseLong(token.getText());
		// An offset outside the file counts as not found; the stream is then left after the
		// number.
		if (offset < 0 || offset >= length)
			return false;
		stream.seek(offset);
		return true;
	}

	/**
	 * Reads the next token.
	 * 
	 * @return the token, or null at the end of the stream
	 */
	public PdfToken getToken() throws IOException
	{
		int c = stream.read();
		while (isWhiteSpace(c))
			c = stream.read();
		if (c < 0)
			return null;
		// The token's offset is where its first character was read.
		long offset = stream.getStreamPosition() - 1;
		StringBuilder text = new StringBuilder();
		text.append((char)c);
		switch (c)
		{
			case '%':
				c = stream.read();
				while (c >= 0 && c != '\r' && c != '\n')
				{
					text.append((char)c);
					c = stream.read();
				}
				unread(c);
				break;
			case '(':
				LiteralStringParser literal = new LiteralStringParser(text);
				while (!literal.getIsDone())
					literal.addChar(stream.read());
				break;
			// "<<" opens a dictionary; otherwise this is a hex string up to and including '>', or
			// up to the end of the stream.
			case '<':
				c = stream.read();
				if (c == '<')
					text.append('<');
				else
				{
					while (c >= 0 && c != '>')
					{
						text.append((char)c);
						c = stream.read();
					}
					if (c == '>')
						text.append('>');
				}
				break;
			case '>':
				c = stream.read();
				if (c == '>')
					text.append('>');
				else
					unread(c);
				break;
			case ')':
			case '[':
			case ']':
			case '{':
			case '}':
				break;
			default:
				// a name or a word: regular characters up to white space or a delimiter
				c = stream.read();
				// '/' is a delimiter, so "/Type/Page" gives the tokens "/Type" and "/Page".
				while (c >= 0 && !isWhiteSpace(c) && !isDelimiter(c))
				{
					text.append((char)c);
					c = stream.read();
				}
				unread(c);
				break;
		}
		return new PdfToken(offset, text.toString());
	}

	/**
	 * Steps back over one byte read too far; at the end of the stream nothing was read, so there
	 * is nothing to undo.
	 */
	private void unread(int c) throws IOException
	{
		if (c >= 0)
			stream.seek(stream.getStreamPosition() - 1);
	}

	/**
	 * Reads up to size bytes starting at from; fewer near the end of the stream.
	 */
	private String readText(long from, int size) throws IOException
	{
		stream.seek(from);
		byte[] buffer = new byte[size];
		int count = 0;
		int n;
		while (count < size && (n = stream.read(buffer, count, size - count)) > 0)
			count += n;
		// ISO-8859-1 maps each byte to one char, so an index in the text plus from is a file
		// offset, as goToXref needs.
		return new String(buffer, 0, count, StandardCharsets.ISO_8859_1);
	}

	static boolean isWhiteSpace(int c)
	{
		// NUL counts as white space, as PDF defines it.
		return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
	}

	private static boolean isDelimiter(int c)
	{
		return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}'
				|| c == '/' || c == '%';
	}
}
