package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * The trailer dictionary: /Size, /Prev, /Root; its other entries (/Info, /Encrypt, /ID, …) are kept as they were
 * parsed in the extra entries.
 */
@AtalaInternal
public class Trailer implements Cloneable
{
	private static final String		SIZE			= "Size";
	private static final String		PREV			= "Prev";
	private static final String		ROOT			= "Root";

	private int						size;
	private int						prev;
	private Object					root;
	private HashMap<String, Object>	extraEntries	= new HashMap<String, Object>();

	public Trailer()
	{
	}

	/**
	 * @param catalogNeeded
	 *            true if the trailer must name the document catalog (/Root)
	 */
	public static Trailer createFrom(PdfDictionary dict, boolean catalogNeeded)
	{
		Trailer trailer = new Trailer();
		for (Map.Entry<PdfName, PdfObject> entry : dict.getValue().entrySet())
		{
			String key = entry.getKey().getValue();
			PdfObject value = entry.getValue();
			if (key.equals(SIZE) && value.getType() == ObjectType.NUMBER)
				trailer.size = ((PdfNumber)value).getIValue();
			else if (key.equals(PREV) && value.getType() == ObjectType.NUMBER)
				trailer.prev = ((PdfNumber)value).getIValue();
			else if (key.equals(ROOT))
				trailer.root = value;
			else
				trailer.extraEntries.put(key, value);
		}
		if (catalogNeeded && trailer.root == null)
			throw new PdfParseException("The trailer has no /Root");
		return trailer;
	}

	public final int getSize()
	{
		return size;
	}

	public final void setSize(int size)
	{
		this.size = size;
	}

	/**
	 * @return the offset of the previous cross-reference section, 0 if there is none
	 */
	public final int getPrev()
	{
		return prev;
	}

	public final void setPrev(int prev)
	{
		this.prev = prev;
	}

	/**
	 * @return the document catalog (a reference when parsed)
	 */
	public final Object getRoot()
	{
		return root;
	}

	public final Map<String, Object> getExtraEntries()
	{
		return extraEntries;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone()
	{
		try
		{
			Trailer copy = (Trailer)super.clone();
			copy.extraEntries = (HashMap<String, Object>)extraEntries.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
