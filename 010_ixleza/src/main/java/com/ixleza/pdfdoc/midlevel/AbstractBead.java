package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Base of the thread actions. */
@AtalaInternal
public abstract class AbstractBead extends Action
{
}
