package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.util.Stack;

/**
 * Plays a display list into a graphics state: q/Q save and restore it, the
 * text state, colour and matrix operators change the current state; other
 * operators leave it as it is.
 */
@AtalaInternal
public class DisplayListRipper
{
	/** The saved graphics states; the top one is current. */
	public static class GraphicsStateStack
	{
		private final Stack<GraphicsState> states = new Stack<GraphicsState>();

		GraphicsStateStack()
		{
			states.push(new GraphicsState());
		}

		public GraphicsState getCurrent()
		{
			return states.peek();
		}
	}

	private final GraphicsStateStack gs = new GraphicsStateStack();

	public GraphicsStateStack getGS()
	{
		return gs;
	}

	void execute(String operator, PdfObject[] operands)
	{
		GraphicsState current = gs.getCurrent();
		switch (operator)
		{
			case "q":
				// Pushes a copy, so changes after q touch only the copy and Q brings back the
				// saved state.
				gs.states.push(new GraphicsState(current));
				break;
			case "Q":
				// The base state is never popped, so an unbalanced Q is ignored.
				if (gs.states.size() > 1)
					gs.states.pop();
				break;
			case "Tf":
				// Tf without a font name and a size leaves the state unchanged.
				if (operands.length >= 2 && operands[0] instanceof PdfName)
				{
					current.setFontName(((PdfName)operands[0]).getValue());
					current.setFontSize(number(operands, 1));
				}
				break;
			case "g":
			case "rg":
			case "k":
				// The component count alone picks the space: 1 is gray, 3 RGB, 4 CMYK. Any other
				// count also falls back to gray.
				current.setFillColor(deviceSpace(operands.length), numbers(operands));
				break;
			case "G":
			case "RG":
			case "K":
				current.setStrokeColor(deviceSpace(operands.length), numbers(operands));
				break;
			case "Tc":
				current.setCharacterSpacing(number(operands, 0));
				break;
			case "Tw":
				current.setWordSpacing(number(operands, 0));
				break;
			case "Tz":
				current.setHorizontalScaling(number(operands, 0));
				break;
			case "TL":
				current.setLeading(number(operands, 0));
				break;
			case "Ts":
				current.setRise(number(operands, 0));
				break;
			case "Tr":
				// Truncates a fractional operand.
				current.setRenderMode((int)number(operands, 0));
				break;
			case "Tm":
				current.setTextMatrix(matrix(operands));
				break;
			case "cm":
				// cm concatenates onto the CTM in place, while Tm replaces the text matrix.
				current.getCTM().concat(matrix(operands));
				break;
			default:
				break;
		}
	}

	private static ColorspaceType deviceSpace(int components)
	{
		return components == 4 ? ColorspaceType.DEVICE_CMYK : components == 3 ? ColorspaceType.DEVICE_RGB
				: ColorspaceType.DEVICE_GRAY;
	}

	private static double number(PdfObject[] operands, int index)
	{
		// A missing operand or one that is not a number reads as 0.
		return index < operands.length && operands[index] instanceof PdfNumber ? ((PdfNumber)operands[index]).getDValue() : 0;
	}

	private static double[] numbers(PdfObject[] operands)
	{
		double[] values = new double[operands.length];
		for (int i = 0; i < values.length; i++)
			values[i] = number(operands, i);
		return values;
	}

	private static PdfTransform matrix(PdfObject[] operands)
	{
		PdfTransform t = PdfTransform.identity();
		// Any count other than six operands leaves the identity matrix.
		if (operands.length == 6)
			System.arraycopy(numbers(operands), 0, t.getMatrix(), 0, 6);
		return t;
	}
}
