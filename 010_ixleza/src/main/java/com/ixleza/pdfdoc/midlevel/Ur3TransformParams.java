package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The parameters of the usage-rights (UR3) transform; they are kept as the dictionary's entries. */
@AtalaInternal
public class Ur3TransformParams extends TransformParams
{
}
