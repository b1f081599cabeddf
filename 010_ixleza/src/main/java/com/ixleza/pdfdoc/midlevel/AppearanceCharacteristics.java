package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A widget's appearance-characteristics dictionary (MK); its entries
 * (rotation, colours, captions, icons) are kept as read.
 */
@AtalaInternal
public class AppearanceCharacteristics extends AbstractPdfObject
{
}
