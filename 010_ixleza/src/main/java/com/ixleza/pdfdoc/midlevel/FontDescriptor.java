package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/** A font descriptor: the metrics a font's users read (the other entries are kept as read). */
@AtalaInternal
public class FontDescriptor extends AbstractPdfObject
{
	private double ascent;
	private double descent;
	private double leading;
	/**
	 * Starts as an empty rectangle, so the getter gives null only after setFontBBox(null).
	 */
	private Rectangle2D.Float fontBBox = new Rectangle2D.Float();

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final double getAscent()
	{
		return this.ascent;
	}

	public final void setAscent(double value)
	{
		this.ascent = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final double getDescent()
	{
		return this.descent;
	}

	public final void setDescent(double value)
	{
		this.descent = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final double getLeading()
	{
		return this.leading;
	}

	public final void setLeading(double value)
	{
		this.leading = value;
	}

	/**
	 * Leading is 0 when the entry is absent; ascent and descent have no such default here.
	 */
	public static double defaultLeading()
	{
		return 0;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final Rectangle2D.Float getFontBBox()
	{
		return this.fontBBox;
	}

	public final void setFontBBox(Rectangle2D.Float value)
	{
		this.fontBBox = value;
	}
}
