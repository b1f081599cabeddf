package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

/**
 * The document catalog. Pages, outlines, the form and the other entries the
 * writer has no typed property for go in the extra entries.
 */
@AtalaInternal
public class MLPdfDocumentContext extends CryptFilterDictionary
{
	private XmpMetadata metadata;
	private PdfArray outputIntents;
	private CertificationPermissions perms;

	/**
	 * Type is always Catalog and has no setter.
	 */
	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final PdfType getType()
	{
		return PdfType.CATALOG;
	}

	/**
	 * Metadata and OutputIntents are marked 1.4 and Perms 1.5; all three are optional and null
	 * until set.
	 */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.4)
	public final XmpMetadata getMetadata()
	{
		return this.metadata;
	}

	public final void setMetadata(XmpMetadata value)
	{
		this.metadata = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.4)
	public final PdfArray getOutputIntents()
	{
		return this.outputIntents;
	}

	public final void setOutputIntents(PdfArray value)
	{
		this.outputIntents = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
	public final CertificationPermissions getPerms()
	{
		return this.perms;
	}

	public final void setPerms(CertificationPermissions value)
	{
		this.perms = value;
	}
}
