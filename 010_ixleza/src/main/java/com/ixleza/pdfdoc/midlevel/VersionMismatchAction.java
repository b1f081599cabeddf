package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** What the writer does with an object that needs a later PDF version than the document's. */
@AtalaInternal
public enum VersionMismatchAction
{
	IGNORE,
	THROW,
	REWRITE
}
