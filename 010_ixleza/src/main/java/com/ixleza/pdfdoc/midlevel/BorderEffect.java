package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A border-effect dictionary (BE): style S (S none, C cloudy) and intensity I. */
@AtalaInternal
public class BorderEffect extends AbstractPdfObject
{
	/**
	 * Fields start at the defaults, so a new object writes neither S nor I: hasOptionalValue finds
	 * them equal to defaultS() and defaultI().
	 */
	private String style = defaultS();
	private double intensity = defaultI();

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME)
	public final String getS()
	{
		return this.style;
	}

	public final void setS(String value)
	{
		this.style = value;
	}

	/**
	 * Must stay public and static: hasOptionalValue finds it through getMethod("default" + name).
	 */
	public static String defaultS()
	{
		return "S";
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final double getI()
	{
		return this.intensity;
	}

	public final void setI(double value)
	{
		this.intensity = value;
	}

	public static double defaultI()
	{
		return 0.0;
	}
}
