package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/** A CIDFont (descendant of a Type0 font): default width DW, widths W and descriptor. */
@AtalaInternal
public class CIDFont extends AbstractPdfObject
{
	/**
	 * Starts at defaultDW() so a font read without DW reports the 1000 default.
	 */
	private int defaultWidth = defaultDW();
	private PdfArray widths;
	private FontDescriptor fontDescriptor;

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getDW()
	{
		return this.defaultWidth;
	}

	public final void setDW(int value)
	{
		this.defaultWidth = value;
	}

	public static int defaultDW()
	{
		return 1000;
	}

	/** c [w1 w2 …] and c_first c_last w groups; numbers as Integer (Double when not whole). */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final PdfArray getW()
	{
		return this.widths;
	}

	public final void setW(PdfArray value)
	{
		this.widths = value;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE)
	public final FontDescriptor getFontDescriptor()
	{
		return this.fontDescriptor;
	}

	public final void setFontDescriptor(FontDescriptor value)
	{
		this.fontDescriptor = value;
	}

	@Override
	protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyAccessor property, PropertyDescriptor pi, Object value)
	{
		// Converts numbers before the base class stores them, so W holds Integer or Double values,
		// not PdfNumber objects.
		return super.initializePropertyFromRealizedObject(document, name, property, pi, toNumbers(value));
	}

	/** Parsed numbers in a loaded list become Integer (whole) or Double, also inside nested arrays. */
	@SuppressWarnings("unchecked")
	static Object toNumbers(Object value)
	{
		if (value instanceof PdfNumber)
		{
			PdfNumber n = (PdfNumber)value;
			// A number whose double and int readings agree becomes an Integer, for example 500.
			// Any other number stays a Double.
			return n.getDValue() == n.getIValue() ? (Object)n.getIValue() : (Object)n.getDValue();
		}
		if (value instanceof Object[])
		{
			Object[] items = (Object[])value;
			for (int i = 0; i < items.length; i++)
			{
				// Arrays and lists are changed in place rather than copied, so the caller's W
				// array itself ends up holding Integer and Double values.
				items[i] = toNumbers(items[i]);
			}
		}
		else if (value instanceof List)
		{
			List<Object> items = (List<Object>)value;
			for (int i = 0; i < items.size(); i++)
			{
				items.set(i, toNumbers(items.get(i)));
			}
		}
		return value;
	}
}
