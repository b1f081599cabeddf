package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.Color;

/** An outline item: title, its place among its siblings, action, colour and style flags. */
@AtalaInternal
public class MLPdfOutlineItem extends MLPdfOutline
{
	/**
	 * As an MLPdfOutline, an item has its own First, Last and Count for its children.
	 */
	private String title;
	private MLPdfOutline parent;
	private MLPdfOutlineItem prev;
	private MLPdfOutlineItem next;
	private Action action;
	/**
	 * Black unless set; defaultC gives the same colour.
	 */
	private Color color = defaultC();
	private int flags;

	@PdfProperty
	public final String getTitle()
	{
		return this.title;
	}

	public final void setTitle(String value)
	{
		this.title = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE)
	public final MLPdfOutline getParent()
	{
		return this.parent;
	}

	public final void setParent(MLPdfOutline value)
	{
		this.parent = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final MLPdfOutlineItem getPrev()
	{
		return this.prev;
	}

	public final void setPrev(MLPdfOutlineItem value)
	{
		this.prev = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final MLPdfOutlineItem getNext()
	{
		return this.next;
	}

	public final void setNext(MLPdfOutlineItem value)
	{
		this.next = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.1)
	public final Action getA()
	{
		return this.action;
	}

	public final void setA(Action value)
	{
		this.action = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.4)
	public final Color getC()
	{
		return this.color;
	}

	public final void setC(Color value)
	{
		this.color = value;
	}

	public static Color defaultC()
	{
		return Color.BLACK;
	}

	/** Style bits: 1 italic, 2 bold. */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.4)
	public final int getF()
	{
		return this.flags;
	}

	/**
	 * Both bits set, 3, gives bold italic; 0 is plain.
	 */
	public final void setF(int value)
	{
		this.flags = value;
	}

	public static int defaultF()
	{
		return 0;
	}
}
