package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Supplies the output intent for the document's colour space. */
@AtalaInternal
public interface OutputIntentProvider
{
	/**
	 * Returns the intent for the given colour space type.
	 */
	OutputIntent provideIntent(ColorspaceType colorspace);
}
