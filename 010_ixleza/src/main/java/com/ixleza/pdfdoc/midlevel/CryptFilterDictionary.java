package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A dictionary of extra entries only (crypt filters, decode parameters,
 * resources, …); also the base of the typed dictionaries the writer may keep
 * pending (getDelayWriting).
 */
@AtalaInternal
public class CryptFilterDictionary extends AbstractPdfObject
{
	/**
	 * Holds no typed entries of its own. Subclasses add them on top of the extra entries.
	 */
	public CryptFilterDictionary()
	{
	}
}
