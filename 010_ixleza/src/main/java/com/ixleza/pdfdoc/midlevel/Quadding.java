package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Values of the Q entry, written as their ordinal. */
@AtalaInternal
public enum Quadding
{
	/**
	 * The ordinal is the written value: LEFT_JUSTIFIED is 0, CENTERED 1 and RIGHT_JUSTIFIED 2.
	 * Reordering the constants changes the output.
	 */
	LEFT_JUSTIFIED, CENTERED, RIGHT_JUSTIFIED
}
