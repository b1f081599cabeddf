package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Looks up the object (usually a procedure) a keyword of the PDF syntax stands for.
 */
@AtalaInternal
public interface ObjectResolver
{
	/**
	 * @return the object for the keyword, or null if the keyword is unknown
	 */
	PdfObject get(String key);
}
