package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The outline dictionary: its first and last top-level items and the number shown. */
@AtalaInternal
public class MLPdfOutline extends AbstractPdfObject
{
	private MLPdfOutlineItem first;
	private MLPdfOutlineItem last;
	private int count;

	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final MLPdfOutlineItem getFirst()
	{
		return this.first;
	}

	public final void setFirst(MLPdfOutlineItem value)
	{
		this.first = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final MLPdfOutlineItem getLast()
	{
		return this.last;
	}

	public final void setLast(MLPdfOutlineItem value)
	{
		this.last = value;
	}

	/** The items shown below this one; negative for a closed item. */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getCount()
	{
		return this.count;
	}

	public final void setCount(int value)
	{
		this.count = value;
	}

	public static int defaultCount()
	{
		return 0;
	}

	/** Sets Count from the children: each child, plus what an open child shows. */
	public void calculateCount()
	{
		// Uses each child's stored Count, so children must be calculated first. E.g. three
		// children, the second open with Count 2 and the third closed with -4: 1 + 3 + 1 = 5.
		// Stops at last or at a null Next.
		int shown = 0;
		for (MLPdfOutlineItem item = this.first; item != null; item = item.getNext())
		{
			shown += 1 + Math.max(item.getCount(), 0);
			if (item == this.last)
			{
				break;
			}
		}
		this.count = shown;
	}
}
