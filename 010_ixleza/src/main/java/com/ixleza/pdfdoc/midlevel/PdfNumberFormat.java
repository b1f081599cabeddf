package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.math.BigDecimal;

/** Formats numbers as PDF text: integers as they are, reals without exponent. */
@AtalaInternal
public class PdfNumberFormat
{
	public String format(int value)
	{
		return Integer.toString(value);
	}

	public String format(long value)
	{
		return Long.toString(value);
	}

	public String format(double value)
	{
		// Whole values within long range print with no fraction, so 3.0 gives "3". NaN fails the
		// rint test.
		if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE)
		{
			return Long.toString((long)value);
		}
		// Going through Double.toString keeps the shortest decimal form, and toPlainString drops
		// the exponent: 1.5E-7 gives "0.00000015".
		return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}
}
