package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A literal string. The lexer has already unescaped it (LiteralStringParser): each char holds one byte.
 */
@AtalaInternal
public class PdfLiteralString extends PdfObject
{
	private final String	text;

	public PdfLiteralString(String text)
	{
		this.text = text;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.STRING;
	}

	/**
	 * @return the bytes of the string
	 */
	public final byte[] getData()
	{
		byte[] data = new byte[text.length()];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)text.charAt(i);
		return data;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
