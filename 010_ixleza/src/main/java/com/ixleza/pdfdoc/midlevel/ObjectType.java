package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of objects the PDF object parser produces.
 */
@AtalaInternal
public enum ObjectType
{
	/**
	 * MARK is pushed by an opening delimiter and taken off again by its closing one.
	 */
	NUMBER, NAME, STRING, BINARY_DATA, ARRAY, DICTIONARY, BOOLEAN, NULL, MARK, PROCEDURE, OBJECT_DEF
}
