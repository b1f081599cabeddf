package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The permissions dictionary (Perms) of the catalog. */
@AtalaInternal
public class CertificationPermissions extends CryptFilterDictionary
{
	/**
	 * Flagged REFERENCE and OPTIONAL: it is written as an indirect object and may be left unset.
	 */
	private CryptFilterDictionary docMDP;

	/** The certification signature's dictionary. */
	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final CryptFilterDictionary getDocMDP()
	{
		return this.docMDP;
	}

	public final void setDocMDP(CryptFilterDictionary value)
	{
		this.docMDP = value;
	}
}
