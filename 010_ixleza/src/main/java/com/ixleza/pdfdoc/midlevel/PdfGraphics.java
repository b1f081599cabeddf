package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageOutputStream;

/**
 * A content stream being built: each call appends one operator with its
 * operands, one operator a line. Numbers are written with at most the
 * number of decimals set for their kind (matrix, line, font, colour).
 * The writer refers to it through its deferred stream.
 */
@AtalaInternal
public class PdfGraphics
{
	private final PdfStream deferredStream = new PdfStream();
	private final StringBuilder content = new StringBuilder();
	private int matrixPrecision = 5;
	private int linePrecision = 5;
	private int fontPrecision = 5;
	private int colorPrecision = 5;

	/** The stream object the content goes into. */
	public PdfStream getDeferredStream()
	{
		return this.deferredStream;
	}

	public void setMatrixPrecision(int value)
	{
		this.matrixPrecision = value;
	}

	public void setLinePrecision(int value)
	{
		this.linePrecision = value;
	}

	public void setFontPrecision(int value)
	{
		this.fontPrecision = value;
	}

	public void setColorPrecision(int value)
	{
		this.colorPrecision = value;
	}

	private static String format(double value, int precision)
	{
		BigDecimal d = BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros();
		return d.signum() == 0 ? "0" : d.toPlainString();
	}

	private void op(String operator, int precision, double... operands)
	{
		for (double operand : operands)
		{
			this.content.append(format(operand, precision)).append(' ');
		}
		this.content.append(operator).append('\n');
	}

	private void nameOp(String name, String operator)
	{
		this.content.append(PdfNameWriter.escapeName(name)).append(' ').append(operator).append('\n');
	}

	// graphics state

	public void gSave()
	{
		op("q", 0);
	}

	public void gRestore()
	{
		op("Q", 0);
	}

	public void transform(PdfTransform transform)
	{
		op("cm", this.matrixPrecision, transform.getMatrix());
	}

	public void setLineWidth(double width)
	{
		op("w", this.linePrecision, width);
	}

	public void setLineCap(int cap)
	{
		op("J", 0, cap);
	}

	public void setLineJoin(int join)
	{
		op("j", 0, join);
	}

	public void setMiterLimit(double limit)
	{
		op("M", this.linePrecision, limit);
	}

	public void setDashPattern(double[] pattern, int phase)
	{
		this.content.append('[');
		for (int i = 0; i < pattern.length; i++)
		{
			this.content.append(i == 0 ? "" : " ").append(format(pattern[i], this.linePrecision));
		}
		this.content.append("] ");
		op("d", 0, phase);
	}

	// colour

	public void setColorSpace(String name, boolean stroke)
	{
		nameOp(name, stroke ? "CS" : "cs");
	}

	public void setColorSpace(ColorspaceType space, boolean stroke)
	{
		nameOp(space.nameString(), stroke ? "CS" : "cs");
	}

	public void setColor(double gray)
	{
		op("g", this.colorPrecision, gray);
	}

	public void setColor(double r, double g, double b)
	{
		op("rg", this.colorPrecision, r, g, b);
	}

	public void setColor(double c, double m, double y, double k)
	{
		op("k", this.colorPrecision, c, m, y, k);
	}

	public void setColor1(double c1)
	{
		op("sc", this.colorPrecision, c1);
	}

	public void setColor3(double c1, double c2, double c3)
	{
		op("sc", this.colorPrecision, c1, c2, c3);
	}

	public void setColor4(double c1, double c2, double c3, double c4)
	{
		op("sc", this.colorPrecision, c1, c2, c3, c4);
	}

	public void setStrokeColor(double gray)
	{
		op("G", this.colorPrecision, gray);
	}

	public void setStrokeColor(double r, double g, double b)
	{
		op("RG", this.colorPrecision, r, g, b);
	}

	public void setStrokeColor(double c, double m, double y, double k)
	{
		op("K", this.colorPrecision, c, m, y, k);
	}

	public void setStrokeColor1(double c1)
	{
		op("SC", this.colorPrecision, c1);
	}

	public void setStrokeColor3(double c1, double c2, double c3)
	{
		op("SC", this.colorPrecision, c1, c2, c3);
	}

	public void setStrokeColor4(double c1, double c2, double c3, double c4)
	{
		op("SC", this.colorPrecision, c1, c2, c3, c4);
	}

	// paths

	public void moveTo(double x, double y)
	{
		op("m", this.linePrecision, x, y);
	}

	public void lineTo(double x, double y)
	{
		op("l", this.linePrecision, x, y);
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		op("c", this.linePrecision, x1, y1, x2, y2, x3, y3);
	}

	public void closePath()
	{
		op("h", 0);
	}

	public void rectangle(double x, double y, double width, double height)
	{
		op("re", this.linePrecision, x, y, width, height);
	}

	public void stroke(boolean close)
	{
		op(close ? "s" : "S", 0);
	}

	public void fill(boolean evenOdd)
	{
		op(evenOdd ? "f*" : "f", 0);
	}

	public void fillStroke(boolean close, boolean evenOdd)
	{
		op((close ? "b" : "B") + (evenOdd ? "*" : ""), 0);
	}

	/**
	 * Sets the path as clip; with autoFlush the path is ended (n) too.
	 */
	public void clip(boolean evenOdd, boolean autoFlush)
	{
		op(evenOdd ? "W*" : "W", 0);
		if (autoFlush)
		{
			op("n", 0);
		}
	}

	// XObjects and marked content

	public void xObject(String name)
	{
		nameOp(name, "Do");
	}

	public void BMC(String tag)
	{
		nameOp(tag, "BMC");
	}

	public void EMC()
	{
		op("EMC", 0);
	}

	// text state

	public void beginText()
	{
		op("BT", 0);
	}

	public void endText()
	{
		op("ET", 0);
	}

	public void setFont(String name, double size)
	{
		this.content.append(PdfNameWriter.escapeName(name)).append(' ');
		op("Tf", this.fontPrecision, size);
	}

	public void setCharSpacing(double spacing)
	{
		op("Tc", this.fontPrecision, spacing);
	}

	public void setWordSpacing(double spacing)
	{
		op("Tw", this.fontPrecision, spacing);
	}

	public void setTextHorizontalScalePercentage(double percentage)
	{
		op("Tz", this.fontPrecision, percentage);
	}

	public void setTextLeading(double leading)
	{
		op("TL", this.fontPrecision, leading);
	}

	public void setTextRise(double rise)
	{
		op("Ts", this.fontPrecision, rise);
	}

	public void setTextRenderingMode(int mode)
	{
		op("Tr", 0, mode);
	}

	// output

	/** Writes the content built so far to the stream. */
	public void internalToStream(ImageOutputStream out) throws IOException
	{
		out.write(this.content.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Drops the content built so far. */
	public void clear()
	{
		this.content.setLength(0);
	}
}
