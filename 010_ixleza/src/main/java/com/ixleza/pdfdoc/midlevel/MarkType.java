package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a mark on the parser's stack opens.
 */
@AtalaInternal
public enum MarkType
{
	/**
	 * A closing keyword pops everything above the nearest mark of the same type.
	 */
	DICTIONARY, ARRAY, PROCEDURE
}
