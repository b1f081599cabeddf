package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import org.joda.time.DateTime;

/**
 * A signature dictionary: the handler (Filter, SubFilter), the signature
 * (Contents), the signed byte range, the certificate, the signing time and
 * the signature references.
 */
@AtalaInternal
public class SignatureDictionaryBase extends CryptFilterDictionary
{
	private String filter;
	private String subFilter;
	/**
	 * Contents is CUSTOM without OPTIONAL, unlike ByteRange.
	 */
	private PdfStringEncoder contents;
	private double[] byteRange;
	private byte[] cert;
	private DateTime m;
	private SignatureReference[] reference;

	/**
	 * Filter has no OPTIONAL flag; it and Contents are the only entries here without it.
	 */
	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final String getFilter()
	{
		return this.filter;
	}

	public final void setFilter(String value)
	{
		this.filter = value;
	}

	@PdfProperty(flags = PropertyDescriptor.NAME | PropertyDescriptor.OPTIONAL)
	public final String getSubFilter()
	{
		return this.subFilter;
	}

	public final void setSubFilter(String value)
	{
		this.subFilter = value;
	}

	/** The encoded signature; a writer writes it itself. */
	@PdfProperty(flags = PropertyDescriptor.CUSTOM)
	public final PdfStringEncoder getContents()
	{
		return this.contents;
	}

	public final void setContents(PdfStringEncoder value)
	{
		this.contents = value;
	}

	/** Offset and length pairs of the signed bytes; a writer writes them itself. */
	@PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL)
	public final double[] getByteRange()
	{
		return this.byteRange;
	}

	public final void setByteRange(double[] value)
	{
		this.byteRange = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final byte[] getCert()
	{
		return this.cert;
	}

	public final void setCert(byte[] value)
	{
		this.cert = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final DateTime getM()
	{
		return this.m;
	}

	public final void setM(DateTime value)
	{
		this.m = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final SignatureReference[] getReference()
	{
		return this.reference;
	}

	public final void setReference(SignatureReference[] value)
	{
		this.reference = value;
	}
}
