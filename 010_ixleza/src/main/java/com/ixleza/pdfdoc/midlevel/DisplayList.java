package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * The operators of a content stream in the order they were read, each with
 * its operands.
 */
@AtalaInternal
public class DisplayList
{
	private final ArrayList<String> operators = new ArrayList<String>();
	/**
	 * Parallel to operators: entry i holds the operands of operator i. add keeps the two lists the
	 * same length.
	 */
	private final ArrayList<PdfObject[]> operands = new ArrayList<PdfObject[]>();

	public void add(String operator, PdfObject[] operatorOperands)
	{
		operators.add(operator);
		operands.add(operatorOperands);
	}

	/** Hands each operator, in order, to the ripper. */
	public void rip(DisplayListRipper ripper)
	{
		for (int i = 0; i < operators.size(); i++)
		{
			// The stored operand arrays are passed on directly, not copied.
			ripper.execute(operators.get(i), operands.get(i));
		}
	}
}
