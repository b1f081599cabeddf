package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A name (without its leading slash). Names are equal when their values are.
 */
@AtalaInternal
public class PdfName extends PdfObject
{
	private static final ConcurrentHashMap<String, PdfName>	cache	= new ConcurrentHashMap<String, PdfName>();

	private final String									value;

	public PdfName(String value)
	{
		this.value = value;
	}

	/**
	 * @return the shared name object for the value
	 */
	public static PdfName fromString(String value)
	{
		// Names already cached skip the insert. When two threads miss at once, putIfAbsent keeps
		// the first object and the other caller returns that one.
		PdfName name = cache.get(value);
		if (name == null)
		{
			name = new PdfName(value);
			PdfName previous = cache.putIfAbsent(value, name);
			if (previous != null)
				name = previous;
		}
		return name;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.NAME;
	}

	public final String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Names built with the public constructor are not shared, so equality goes by value, not
		// identity.
		return obj instanceof PdfName && ((PdfName)obj).value.equals(value);
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}

	@Override
	public String toString()
	{
		return "/" + value;
	}
}
