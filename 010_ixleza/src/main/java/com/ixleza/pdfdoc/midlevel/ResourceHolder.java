package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** An object with a resource dictionary: a page or a form XObject. */
@AtalaInternal
public interface ResourceHolder
{
	/**
	 * Looked up by category and name through ResourceEntry.getResource.
	 */
	ResourceEntry getResources();
}
