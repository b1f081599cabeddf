package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The base of certification signatures: a signature that states which changes the document allows afterwards.
 */
public abstract class BaseDocumentCertification extends BaseSignature
{
	protected BaseDocumentCertification(CmsInformation cmsInformation, boolean visible)
	{
		super(cmsInformation, visible);
	}

	/**
	 * Subclasses choose which of the three levels the certification declares.
	 */
	public abstract AllowedChanges getAllowedChanges();
}
