package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Values of a widget's H entry: none, invert, outline, push, toggle. */
@AtalaInternal
public enum HighlightingMode
{
	N, I, O, P, T
}
