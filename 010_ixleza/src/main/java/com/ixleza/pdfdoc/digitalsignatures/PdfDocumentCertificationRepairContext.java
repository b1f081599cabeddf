package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.ObjectRepairContext;
import com.ixleza.products.AtalaInternal;

/**
 * The repair context a signature is validated in.
 */
@AtalaInternal
public class PdfDocumentCertificationRepairContext extends ObjectRepairContext
{
	/**
	 * Takes any object as the document; no type is checked here.
	 */
	public PdfDocumentCertificationRepairContext(Object doc)
	{
		super(doc);
	}
}
