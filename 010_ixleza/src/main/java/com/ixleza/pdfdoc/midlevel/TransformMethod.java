package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The transform method of a signature reference dictionary. */
@AtalaInternal
public enum TransformMethod
{
	DOC_MDP("DocMDP"),
	UR3("UR3"),
	FIELD_MDP("FieldMDP");

	private final String pdfName;

	private TransformMethod(String pdfName)
	{
		this.pdfName = pdfName;
	}

	/**
	 * The PDF name (for example DocMDP) is what toString returns, not the Java constant name.
	 */
	@Override
	public String toString()
	{
		return this.pdfName;
	}
}
