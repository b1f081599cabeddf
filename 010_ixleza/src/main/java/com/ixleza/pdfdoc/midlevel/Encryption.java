package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The entries every security handler's encryption dictionary has. */
@AtalaInternal
public abstract class Encryption extends CryptFilterDictionary
{
	private String filter;
	private int v;
	/**
	 * Starts at 40 bits, the same as defaultLength(). Forty bits is a 5-byte key.
	 */
	private int length = 40;
	private CryptFilterDictionary cf;

	/** The security handler's name. */
	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final String getFilter()
	{
		return this.filter;
	}

	public final void setFilter(String value)
	{
		this.filter = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getV()
	{
		return this.v;
	}

	public final void setV(int value)
	{
		this.v = value;
	}

	/** The key length in bits. */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.4)
	public final int getLength()
	{
		return this.length;
	}

	public final void setLength(int value)
	{
		this.length = value;
	}

	public static int defaultLength()
	{
		return 40;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
	public final CryptFilterDictionary getCF()
	{
		return this.cf;
	}

	public final void setCF(CryptFilterDictionary value)
	{
		this.cf = value;
	}
}
