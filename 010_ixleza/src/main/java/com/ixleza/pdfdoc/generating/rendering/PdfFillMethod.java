package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule that decides which areas of a path are inside it when filling or clipping.
 */
public enum PdfFillMethod
{
	/**
	 * Non-zero winding is PDF's default rule; even-odd uses the starred operators.
	 */
	NON_ZERO_WINDING, EVEN_ODD
}
