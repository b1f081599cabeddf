package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@AtalaInternal
public class Quad
{
	private static final String[] MESSAGES = decode(new String[] { "", "", "" });

	Point2D.Float p1;
	Point2D.Float p2;
	Point2D.Float p3;
	Point2D.Float p4;
	
	/**
	 * Messages are kept encoded; each character is XORed with a repeating
	 * five-value mask when the class loads.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int k = 0; k < chars.length; k++)
			{
				int mask;
				switch(k % 5)
				{
					case 0: mask = 4; break;
					case 1: mask = 88; break;
					case 2: mask = 126; break;
					case 3: mask = 115; break;
					default: mask = 53; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
	
	public Quad(Rectangle2D.Float rect)
	{
		float y1 = (float)Math.min(rect.getY(), rect.getY() + rect.getHeight());
		float y2 = (float)Math.max(rect.getY(), rect.getY() + rect.getHeight());
		
		float x1 = (float)Math.min(rect.getX(), rect.getX() + rect.getWidth());
		float x2 = (float)Math.max(rect.getX(), rect.getX() + rect.getWidth());
		
		p1 = new Point2D.Float(x1, y1);
		p2 = new Point2D.Float(x2, y1);
		p3 = new Point2D.Float(x2, y2);
		p4 = new Point2D.Float(x1, y2);
	}
	
	/**
	 * Create a Quad from four points (in order - p1 to p4).  There is no
	 * attempt to re-order things so if you're mathematically adventurous 
	 * you can create some odd shapes here.
	 */
	public Quad(Point2D.Float p1, Point2D.Float p2, Point2D.Float p3, Point2D.Float p4)
	{
		this.p1 = (Point2D.Float) p1.clone();
		this.p2 = (Point2D.Float) p2.clone();
		this.p3 = (Point2D.Float) p3.clone();
		this.p4 = (Point2D.Float) p4.clone();
	}

	/**
	 * Create a Quad from a float[] of 8 coordinates in the pdf order.
	 */
	public Quad(float[] pdfQuad)
	{
		if(pdfQuad.length != 8)
			throw new IllegalArgumentException(MESSAGES[2]);
			
		p1 = new Point2D.Float(pdfQuad[0], pdfQuad[1]);
		p2 = new Point2D.Float(pdfQuad[2], pdfQuad[3]);
		p3 = new Point2D.Float(pdfQuad[4], pdfQuad[5]);
		p4 = new Point2D.Float(pdfQuad[6], pdfQuad[7]);
	}
	
	/**
	 * Create a Quad from a double[] of 8 coordinates in the pdf order.
	 */
	public Quad(double[] pdfQuad)
	{
		if(pdfQuad.length != 8)
			throw new IllegalArgumentException(MESSAGES[0]);
			
		p1 = new Point2D.Float((float)pdfQuad[0], (float)pdfQuad[1]);
		p2 = new Point2D.Float((float)pdfQuad[2], (float)pdfQuad[3]);
		p3 = new Point2D.Float((float)pdfQuad[4], (float)pdfQuad[5]);
		p4 = new Point2D.Float((float)pdfQuad[6], (float)pdfQuad[7]);
	}

	/**
	 * Create a Quad from 8 coordinates of a double[] starting at an offset
	 */
	public Quad(double[] pdfQuad, int offset)
	{
		if(pdfQuad.length < offset + 8)
			throw new IllegalArgumentException(MESSAGES[1]);
			
		p1 = new Point2D.Float((float)pdfQuad[offset  ], (float)pdfQuad[offset+1]);
		p2 = new Point2D.Float((float)pdfQuad[offset+2], (float)pdfQuad[offset+3]);
		p3 = new Point2D.Float((float)pdfQuad[offset+4], (float)pdfQuad[offset+5]);
		p4 = new Point2D.Float((float)pdfQuad[offset+6], (float)pdfQuad[offset+7]);
	}
	
	
	public Rectangle2D.Float getBounds()
	{
		float minX, minY, maxX, maxY;
		
		minX = (float)Math.min(Math.min(p1.getX(), p2.getX()), 
				Math.min(p3.getX(), p4.getX()));
		minY = (float)Math.min(Math.min(p1.getY(), p2.getY()), 
				Math.min(p3.getY(), p4.getY()));
		maxX = (float)Math.max(Math.max(p1.getX(), p2.getX()), 
				Math.max(p3.getX(), p4.getX()));
		maxY = (float)Math.max(Math.max(p1.getY(), p2.getY()), 
				Math.max(p3.getY(), p4.getY()));
		
		return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
	}
	
	/*
	 * Accessors
	 */
	
	public final Point2D.Float getP1()
	{
		return p1;
	}

	public final void setP1(Point2D.Float p1)
	{
		this.p1 = p1;
	}

	public final Point2D.Float getP2()
	{
		return p2;
	}

	public final void setP2(Point2D.Float p2)
	{
		this.p2 = p2;
	}

	public final Point2D.Float getP3()
	{
		return p3;
	}

	public final void setP3(Point2D.Float p3)
	{
		this.p3 = p3;
	}

	public final Point2D.Float getP4()
	{
		return p4;
	}

	public final void setP4(Point2D.Float p4)
	{
		this.p4 = p4;
	}
	
	
}
