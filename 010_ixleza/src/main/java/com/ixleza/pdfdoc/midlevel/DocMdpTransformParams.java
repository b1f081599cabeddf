package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The parameters of the document-modification (DocMDP) transform: the changes allowed and the version. */
@AtalaInternal
public class DocMdpTransformParams extends TransformParams
{
	/**
	 * P carries no OPTIONAL flag. V is written as a name and is optional.
	 */
	private int p;
	private String v;

	@PdfProperty
	public final int getP()
	{
		return this.p;
	}

	public final void setP(int value)
	{
		this.p = value;
	}

	@PdfProperty(flags = PropertyDescriptor.NAME | PropertyDescriptor.OPTIONAL)
	public final String getV()
	{
		return this.v;
	}

	public final void setV(String value)
	{
		this.v = value;
	}
}
