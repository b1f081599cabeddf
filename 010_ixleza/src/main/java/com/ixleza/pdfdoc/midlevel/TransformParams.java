package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The transform parameters of a signature reference; the subtypes hold those of each transform method. */
@AtalaInternal
public class TransformParams extends AbstractPdfObject
{
}
