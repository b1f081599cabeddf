package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An integer or real number.
 */
@AtalaInternal
public class PdfNumber extends PdfObject
{
	private int		iValue;
	private double	dValue;
	private boolean	isInteger;

	public PdfNumber(int value)
	{
		setIValue(value);
	}

	public PdfNumber(double value)
	{
		dValue = value;
		// The cast truncates toward zero, so getIValue also works on a real: 2.7 gives 2 and -2.7
		// gives -2.
		iValue = (int)value;
		isInteger = false;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.NUMBER;
	}

	public final int getIValue()
	{
		return iValue;
	}

	public final void setIValue(int value)
	{
		iValue = value;
		dValue = value;
		isInteger = true;
	}

	public final double getDValue()
	{
		return dValue;
	}

	@Override
	public String toString()
	{
		// A real keeps its Double form even when it is whole, so 3.0 prints as "3.0", not "3".
		return isInteger ? Integer.toString(iValue) : Double.toString(dValue);
	}
}
