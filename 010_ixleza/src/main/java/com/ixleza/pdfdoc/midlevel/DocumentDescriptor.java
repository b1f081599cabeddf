package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Conformance settings a PdfDocumentWriter enforces on its output. */
@AtalaInternal
public interface DocumentDescriptor
{
	/**
	 * The PDF version as a decimal, such as 1.4.
	 */
	double getPdfVersion();

	boolean getEnforceColorProfileSettings();

	boolean getEnforceDocumentID();

	boolean getMakeOutputIntentAnICCColorSpace();

	boolean getPdfDocumentInformationMustMatchXMP();

	boolean getVisibleFontsMustBeEmbedded();
}
