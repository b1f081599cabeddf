package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

/** A simple TrueType font: the widths of FirstChar..LastChar and the descriptor. */
@AtalaInternal
public class TrueTypeFontData extends CryptFilterDictionary
{
	/**
	 * Both stay 0 when the dictionary omits them; Widths covers FirstChar through LastChar.
	 */
	private int firstChar;
	private int lastChar;
	private PdfArray widths;
	private FontDescriptor fontDescriptor;

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getFirstChar()
	{
		return this.firstChar;
	}

	public final void setFirstChar(int value)
	{
		this.firstChar = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getLastChar()
	{
		return this.lastChar;
	}

	public final void setLastChar(int value)
	{
		this.lastChar = value;
	}

	/** The widths as Integer (Double when not whole). */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final PdfArray getWidths()
	{
		return this.widths;
	}

	public final void setWidths(PdfArray value)
	{
		this.widths = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final FontDescriptor getFontDescriptor()
	{
		return this.fontDescriptor;
	}

	public final void setFontDescriptor(FontDescriptor value)
	{
		this.fontDescriptor = value;
	}

	/**
	 * Every realized value passes through CIDFont.toNumbers before the inherited handling, so
	 * Widths holds Integer, or Double for values that are not whole.
	 */
	@Override
	protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyAccessor property, PropertyDescriptor pi, Object value)
	{
		return super.initializePropertyFromRealizedObject(document, name, property, pi, CIDFont.toNumbers(value));
	}
}
