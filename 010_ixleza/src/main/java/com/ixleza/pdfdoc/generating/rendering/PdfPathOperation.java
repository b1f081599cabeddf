/*
 * Holds one step of a vector path: an action plus the points it needs, in order. Instances come
 * only from the static factories, which pass zero points for close, one for move and line, and
 * three for curve, each made through the PdfPoint constructor.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  A single path operation: an action together with the points it uses.
 */

public class PdfPathOperation implements Serializable
{
	static private final String strings="WYDH:F UQPĆ\u0091ƈ\u0091";
	
	/**
	 * Private, so the factories alone fix how many points go with each action; the list is sized
	 * to the vararg count and keeps its order.
	 */
	private PdfPathOperation(PathAction action,PdfPoint... points)
	{
		this.action=action;
		this.points=new ArrayList<PdfPoint>(points.length);
		for(PdfPoint p : points)
		{
			this.points.add(p);
		}
	}
	
	public final List<PdfPoint> getPoints()
	{
		return points;
	}
	
	public final PathAction getAction()
	{
		return action;
	}

	/**
	 * @return The point to which this path operation jumps; the third point in the case of a 'curve'
	 */
	public final PdfPoint getDestinationPoint()
	{
		// A curve stores control point one, control point two, then the destination, so index 2 is
		// the end. Move and line hold one point at index 0. Close holds none, so get(0) on its
		// empty list throws IndexOutOfBoundsException.
		if(getAction() == PathAction.CURVE)
		{
			return getPoints().get(2);
		}
		return getPoints().get(0);
	}

	static public PdfPathOperation moveTo(PdfPoint point)
	{
		return new PdfPathOperation(PathAction.MOVE,new PdfPoint(point));
	}

	static public PdfPathOperation moveTo(double x,double y)
	{
		return new PdfPathOperation(PathAction.MOVE,new PdfPoint(x,y));
	}

	static public PdfPathOperation lineTo(PdfPoint point)
	{
		return new PdfPathOperation(PathAction.LINE,new PdfPoint(point));
	}

	static public PdfPathOperation lineTo(double x,double y)
	{
		return new PdfPathOperation(PathAction.LINE,new PdfPoint(x,y));
	}

	static public PdfPathOperation close()
	{
		return new PdfPathOperation(PathAction.CLOSE);
	}

	static public PdfPathOperation curveTo(PdfPoint controlPoint1,PdfPoint controlPoint2,PdfPoint destinationPoint)
	{
		return new PdfPathOperation(PathAction.CURVE,new PdfPoint(controlPoint1),new PdfPoint(controlPoint2),new PdfPoint(destinationPoint));
	}

	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();
		// The text is the fixed prefix, then each point's own text, then the action name, with no
		// separators between them.
		sb.append(strings);
		for(PdfPoint pt : getPoints())
		{
			sb.append(pt.toString());
		}
		sb.append(getAction().name());
		return sb.toString();
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
		{
			return false;
		}		
		if(!(obj instanceof PdfPathOperation))
		{
			return false;
		}		
		PdfPathOperation other=(PdfPathOperation)obj;
		if(getAction() != other.getAction())
		{
			return false;
		}		
		if(getPoints().size() != other.getPoints().size())
		{
			return false;
		}		
		// Points are compared pairwise by position, so the same points in a different order make
		// the operations unequal.
		for(int ii=0; ii < getPoints().size(); ii++)
		{
			if(!getPoints().get(ii).equals(other.getPoints().get(ii)))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hash(getAction(),getPoints());
	}
	
	private static final long serialVersionUID=1L;
	private ArrayList<PdfPoint> points;
	private PathAction action;
}
