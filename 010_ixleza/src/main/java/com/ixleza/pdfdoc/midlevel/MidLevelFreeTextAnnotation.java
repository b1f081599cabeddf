package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** A free-text annotation: default appearance and style, alignment, border effect and inner margins. */
@AtalaInternal
public class MidLevelFreeTextAnnotation extends MarkupAnnotation
{
	private String defaultAppearance;
	private String defaultStyle;
	/**
	 * Starts at the left-justified value that defaultQ also returns.
	 */
	private Quadding quadding = defaultQ();
	private double[] rectDiff;
	private BorderEffect borderEffect;

	/**
	 * Every free-text annotation starts with the FreeText subtype; loading from a file can replace
	 * it.
	 */
	public MidLevelFreeTextAnnotation()
	{
		setAnnotSubType(AnnotationSubtype.FREE_TEXT);
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final String getDA()
	{
		return this.defaultAppearance;
	}

	public final void setDA(String value)
	{
		this.defaultAppearance = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
	public final String getDS()
	{
		return this.defaultStyle;
	}

	public final void setDS(String value)
	{
		this.defaultStyle = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NUMBER, version = 1.4)
	public final Quadding getQ()
	{
		return this.quadding;
	}

	public final void setQ(Quadding value)
	{
		this.quadding = value;
	}

	public static Quadding defaultQ()
	{
		return Quadding.LEFT_JUSTIFIED;
	}

	/** The margins between Rect and the text box: west, north, east, south. */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
	public final double[] getRD()
	{
		return this.rectDiff;
	}

	/**
	 * The array is stored as given, not copied, so changing it afterwards changes the annotation.
	 */
	public final void setRD(double[] value)
	{
		this.rectDiff = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
	public final BorderEffect getBE()
	{
		return this.borderEffect;
	}

	/**
	 * Null is accepted, as for every entry of this class.
	 */
	public final void setBE(BorderEffect value)
	{
		this.borderEffect = value;
	}
}
