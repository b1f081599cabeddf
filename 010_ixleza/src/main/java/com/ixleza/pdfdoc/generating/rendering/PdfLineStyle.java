package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;

import java.io.Serializable;
import java.util.Arrays;

/**
 *  Objects of this class are data representations that have attributes that
 *  define the look of a line.
 */

public class PdfLineStyle implements Serializable
{
	static private final String[] strings=new String[]{"ogqbsr)`ge(c~`{}*qoXovn|v`u", "fy|c~sIytz+8T", "@{tkt'fo}l~+cwVg{|`zuct", "Siqm`+etut)dkY`lgxlf)brsw", "IqhoZByhrw,zb|urq", ""};
	
	/**
	 *  Make a copy of the default line style with the given width.
	 *
	 * @param   width  Width of the line to be use for drawing.
	 */
	public PdfLineStyle(double width)
	{
		this(getDefault(),width);
	}
	
	/**
	 * Make a line style, specifying every attribute explicitly.
	 * 
	 * @param width 
	 *        The width of the line.
	 * @param capStyle
	 *        Specifies the style to use for the end-points of a line.
	 * @param joinStyle
	 *        Specifies the style to use for the points at which two line segments
	 *        come together in a path.
	 * @param miterLimit 
	 * @param dashPattern
	 *        The dash pattern; <code>null</code> is treated as an empty pattern.
	 * @param dashPhase
	 *        The phase offset for the dash pattern.
	*/
	public PdfLineStyle(double width,PdfLineCapStyle capStyle,PdfLineJoinStyle joinStyle,double miterLimit,double[] dashPattern,int dashPhase)
	{
		if(width < 0)
		{
			throw new IllegalArgumentException(strings[3]);
		}		
		setWidth(width);
		if(dashPattern == null)
		{
			dashPattern=new double[]{};
		}
		setCapStyle(capStyle);
		setJoinStyle(joinStyle);
		setMiterLimit(miterLimit);
		setDashPattern(Arrays.copyOf(dashPattern,dashPattern.length));
		setDashPhase(dashPhase);
	}
	
	/**
	 * Make a copy of a line style with every attribute copied
	 * from the original.
	 * 
	 * @param lineStyle 
	 */
	public PdfLineStyle(PdfLineStyle lineStyle)
	{
		this(lineStyle.getWidth(),lineStyle.getCapStyle(),lineStyle.getJoinStyle(),lineStyle.getMiterLimit(),lineStyle.getDashPattern(),lineStyle.getDashPhase());
	}
	
	/**
	 * A convenient means of changing the line width on a line or a border.
	 *
	 * @param  lineStyle The line style to copy all data from except for the width.
	 * @param  width  The new stroke width.
	 */
	public PdfLineStyle(PdfLineStyle lineStyle,double width)
	{
		this(width,lineStyle.getCapStyle(),lineStyle.getJoinStyle(),lineStyle.getMiterLimit(),lineStyle.getDashPattern(),lineStyle.getDashPhase());
	}
	
	/**
	 * Get the width of this line.
	 *
	 * @return  width for used for drawing.
	 */
	public final double getWidth()
	{
		return width;
	}
	
	/**
	 * Set the width of the line.
	 *
	 * @param  width  the desired width.
	 * @throws IllegalArgumentException when <code>width</code> is less than zero.
	 */
	final public void setWidth(double width)
	{
		if(width < 0)
		{
			throw new IllegalArgumentException(strings[4]);
		}		
		this.width=width;
	}
	
	/**
	 * Gets the cap style defined for this line style.
	 *
	 * @return the cap style.
	 */
	final public PdfLineCapStyle getCapStyle()
	{
		return capStyle;
	}
	
	/**
	 * Sets the cap style for this line style.
	 *
	 * @param capStyle the new cap style.
	 */
	final public void setCapStyle(PdfLineCapStyle capStyle)
	{
		this.capStyle=capStyle;
	}
	
	/**
	 * Gets the join style defined for this line style.
	 *
	 * @return the join style.
	 */
	final public PdfLineJoinStyle getJoinStyle()
	{
		return joinStyle;
	}
	
	/**
	 * Sets the join style for this line style.
	 *
	 * @param joinStyle the new join style.
	 */
	final public void setJoinStyle(PdfLineJoinStyle joinStyle)
	{
		this.joinStyle=joinStyle;
	}
	
	/**
	 * Gets the miter limit defined for this line style.
	 *
	 * @return the miter limit.
	 */
	final public double getMiterLimit()
	{
		return miterLimit;
	}
	
	/**
	 * Sets the miter limit for this line style.
	 *
	 * @param miterLimit the new miter limit.
	 */
	final public void setMiterLimit(double miterLimit)
	{
		this.miterLimit=miterLimit;
	}
	
	/**
	 * If empty a solid line is drawn; otherwise, the elements in the sequence specify the length of
	 * a dash starting with on ink (dash), off ink (space), on ink (dash)
	 * etc.
	 * @return The dash pattern; this array is basically immutable,
	 *         and should not be modified.
	 * @see #getDashPhase()
	 */
	final public double[] getDashPattern()
	{
		return dashPattern;
	}
	
	/**
	 * If empty a solid line is drawn; otherwise, the elements in the sequence specify the length of
	 * a dash starting with on ink (dash), off ink (space), on ink (dash)
	 * etc.
	 * @param dashPattern The dash pattern, with at most two non-negative elements.
	 * @throws IllegalArgumentException when the pattern has more than two elements
	 *         or a negative element.
	 * @see #getDashPhase()
	 */
	final public void setDashPattern(double[] dashPattern)
	{
		if(dashPattern.length > 2)
		{
			throw new IllegalArgumentException(strings[1]	+ dashPattern.length + strings[0]);
		}		
		if(dashPattern.length == 0)
		{
			this.dashPattern=dashPattern;
			return;
		}
		if(dashPattern[0] < 0)
		{
			throw new IllegalArgumentException(strings[2]);
		}		
		if(dashPattern.length > 1 && dashPattern[1] < 0)
		{
			throw new IllegalArgumentException(strings[2]);
		}		
		this.dashPattern=dashPattern;
	}
	
	/**
	 * The phase offset for a dash pattern.
	 * The phase specifies the distance into the dash pattern at which to start the dash.
	 * Negative values are not allowed.
	 * 
	 * @return The phase offset.
	 * @see #getDashPattern()
	 */
	final public int getDashPhase()
	{
		return dashPhase;
	}
	
	/**
	 * The phase offset for a dash pattern.
	 * The phase specifies the distance into the dash pattern at which to start the dash.
	 * Negative values are not allowed.
	 * 
	 * @param dashPhase The phase offset for the dash pattern.
	 * @see #setDashPattern(double[])
	 */
	final public void setDashPhase(int dashPhase)
	{
		if(dashPhase < 0)
		{
			throw new IllegalArgumentException(strings[5]);
		}		
		this.dashPhase=dashPhase;
	}

	@Override
	public boolean equals(Object obj)
	{
		PdfLineStyle other=TypeCast.as(obj,PdfLineStyle.class);
		if(other == null)
		{
			return false;
		}
		if(other.getCapStyle() != getCapStyle())
		{
			return false;
		}
		if(other.getDashPattern().length != getDashPattern().length)
		{
			return false;
		}
		for(int ii=0; ii < getDashPattern().length; ii++)
		{
			if(other.getDashPattern()[ii] != getDashPattern()[ii])
			{
				return false;
			}
		}
		if(other.getDashPhase() != getDashPhase())
		{
			return false;
		}
		if(other.getJoinStyle() != getJoinStyle())
		{
			return false;
		}
		if(other.getMiterLimit() != getMiterLimit())
		{
			return false;
		}
		if(other.getWidth() != getWidth())
		{
			return false;
		}
		return true;
	}
	
	/**
	 * @return A copy of the predefined default line style.
	 */
	static public PdfLineStyle getDefault()
	{
		return new PdfLineStyle(DEFAULT);
	}	
	
	private double width;
	private PdfLineCapStyle capStyle;
	private PdfLineJoinStyle joinStyle;
	private double miterLimit;
	private double[] dashPattern;
	private int dashPhase;
	static private PdfLineStyle DEFAULT=new PdfLineStyle(1,PdfLineCapStyle.BUTT,PdfLineJoinStyle.MITERED,10,null,0);
	private static final long serialVersionUID=1L;

	@Override
	public int hashCode()
	{
		return java.util.Objects.hash(getCapStyle(),getJoinStyle(),getMiterLimit(),getWidth(),getDashPhase(),Arrays.hashCode(getDashPattern()));
	}
}
