package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.RepairContext;

/** The context in which a damaged document stream is repaired by opening it again. */
@AtalaInternal
public class StreamRepairContext extends RepairContext
{
}
