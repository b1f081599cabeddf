package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Plain PDF 1.4 output with no conformance rule enforced. */
@AtalaInternal
public class DefaultDocumentDescriptor implements DocumentDescriptor
{
	public double getPdfVersion()
	{
		// Properties flagged above 1.4, such as CF and EncryptMetadata, go past this version.
		return 1.4;
	}

	public boolean getEnforceColorProfileSettings()
	{
		return false;
	}

	public boolean getEnforceDocumentID()
	{
		return false;
	}

	public boolean getMakeOutputIntentAnICCColorSpace()
	{
		return false;
	}

	public boolean getPdfDocumentInformationMustMatchXMP()
	{
		return false;
	}

	public boolean getVisibleFontsMustBeEmbedded()
	{
		return false;
	}
}
