package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * A choice field's widget: its options (Opt), selected values (V), selected
 * indices (I) and the first visible option (TI).
 */
@AtalaInternal
public class ChoiceAnnotation extends WidgetAnnotation
{
	private PdfArray options;
	private PdfArray values;
	private int[] indices;
	/**
	 * Starts at 0, the same value defaultTI() returns.
	 */
	private int topIndex;

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final PdfArray getOpt()
	{
		return this.options;
	}

	public final void setOpt(PdfArray value)
	{
		this.options = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.INHERITABLE)
	public final PdfArray getV()
	{
		return this.values;
	}

	public final void setV(PdfArray value)
	{
		this.values = value;
	}

	/**
	 * CUSTOM means writeCustomProperty writes I, not the generic path. The entry needs PDF 1.4.
	 */
	@PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL, version = 1.4)
	public final int[] getI()
	{
		return this.indices;
	}

	public final void setI(int[] value)
	{
		this.indices = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getTI()
	{
		return this.topIndex;
	}

	public final void setTI(int value)
	{
		this.topIndex = value;
	}

	public static int defaultTI()
	{
		return 0;
	}

	/** A single selected value (a text string) becomes a one-value array; I becomes int[]. */
	@Override
	protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyAccessor property,
			PropertyDescriptor pi, Object value)
	{
		// A single selected value stored as a text string is wrapped, so getV() always yields an
		// array.
		if (name.equals("V") && value instanceof String)
		{
			PdfArray single = new PdfArray();
			single.add(value);
			value = single;
		}
		else if (name.equals("I") && doubleArrayFromArrayOfPdfNumber(value) != null)
		{
			double[] numbers = doubleArrayFromArrayOfPdfNumber(value);
			int[] selected = new int[numbers.length];
			for (int i = 0; i < numbers.length; i++)
			{
				// The cast truncates toward zero: 2.0 becomes 2, 2.7 becomes 2.
				selected[i] = (int)numbers[i];
			}
			value = selected;
		}
		return super.initializePropertyFromRealizedObject(document, name, property, pi, value);
	}

	@Override
	protected boolean writeCustomProperty(String name, Object value, PropertyDescriptor pi, HashMap<String, PropertyValue> context, XrefEntry xref,
			PdfDocumentWriter writer) throws IOException
	{
		if (name.equals("I"))
		{
			if (this.indices == null || this.indices.length == 0)
			{
				return false;
			}
			double[] numbers = new double[this.indices.length];
			for (int i = 0; i < numbers.length; i++)
			{
				numbers[i] = this.indices[i];
			}
			// The version check runs before the key is written, so a throw leaves no half-written
			// entry.
			writer.conditionallyThrowOnBadVersion(pi.getVersion());
			writeName(name, xref, writer);
			// Indices are widened to double because writeArray takes a double[].
			writeArray(numbers, xref, writer, pi);
			return true;
		}
		return super.writeCustomProperty(name, value, pi, context, xref, writer);
	}
}
