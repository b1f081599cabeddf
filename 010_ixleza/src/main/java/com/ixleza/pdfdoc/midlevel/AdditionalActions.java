package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An additional-actions dictionary (AA): the trigger entries and their
 * action dictionaries are kept as read.
 */
@AtalaInternal
public class AdditionalActions extends AbstractPdfObject
{
}
