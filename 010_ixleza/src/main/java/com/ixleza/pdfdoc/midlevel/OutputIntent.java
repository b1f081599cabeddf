package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** An output intent: the output condition the document's colours are meant for. */
@AtalaInternal
public class OutputIntent extends CryptFilterDictionary
{
	private String s;
	private String outputConditionIdentifier;
	private PdfStream destOutputProfile;

	/**
	 * Fixed for every output intent, so there is no setter.
	 */
	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final PdfType getType()
	{
		return PdfType.OUTPUT_INTENT;
	}

	/** The subtype, e.g. the name of the conformance the intent is for. */
	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final String getS()
	{
		return this.s;
	}

	public final void setS(String value)
	{
		this.s = value;
	}

	@PdfProperty
	public final String getOutputConditionIdentifier()
	{
		return this.outputConditionIdentifier;
	}

	public final void setOutputConditionIdentifier(String value)
	{
		this.outputConditionIdentifier = value;
	}

	/** The ICC profile stream of the output condition. */
	@PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
	public final PdfStream getDestOutputProfile()
	{
		return this.destOutputProfile;
	}

	/**
	 * The profile is flagged as optional and as a reference; null is accepted.
	 */
	public final void setDestOutputProfile(PdfStream value)
	{
		this.destOutputProfile = value;
	}
}
