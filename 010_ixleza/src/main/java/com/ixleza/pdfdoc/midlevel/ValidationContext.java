package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.RepairContext;

/** The context in which the pages of an opened document are checked and repaired. */
@AtalaInternal
public class ValidationContext extends RepairContext
{
}
