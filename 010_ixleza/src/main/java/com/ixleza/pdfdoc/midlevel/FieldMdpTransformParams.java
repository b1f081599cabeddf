package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The parameters of the field-modification (FieldMDP) transform; its action and fields are kept as the dictionary's entries. */
@AtalaInternal
public class FieldMdpTransformParams extends TransformParams
{
}
