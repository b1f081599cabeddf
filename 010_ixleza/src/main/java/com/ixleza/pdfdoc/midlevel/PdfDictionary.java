package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.products.AtalaInternal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A parsed dictionary; a stream's dictionary also knows where the stream data begins.
 */
@AtalaInternal
public class PdfDictionary extends PdfObject
{
	/**
	 * Insertion order is kept; string keys go through PdfName.fromString.
	 */
	private final LinkedHashMap<PdfName, PdfObject>	value		= new LinkedHashMap<PdfName, PdfObject>();
	private boolean									isStream;
	/**
	 * -1 until the "stream" keyword records where the data begins.
	 */
	private long									streamStart	= -1;

	public PdfDictionary()
	{
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.DICTIONARY;
	}

	/**
	 * The live map: changes to it change the dictionary.
	 */
	public final Map<PdfName, PdfObject> getValue()
	{
		return value;
	}

	public final PdfObject get(String key)
	{
		return value.get(PdfName.fromString(key));
	}

	public final void put(String key, PdfObject obj)
	{
		value.put(PdfName.fromString(key), obj);
	}

	public final void put(PdfName key, PdfObject obj)
	{
		value.put(key, obj);
	}

	/**
	 * Gets an entry, loading it from the document when it is a reference.
	 * 
	 * @return the entry as the given class, or null if it is missing or of another class
	 */
	public final <T> T getAndDereference(Class<T> cls, PdfDocument document, String key, XrefEntry entry)
	{
		PdfObject obj = get(key);
		if (obj == null)
			return null;
		if (document != null)
			obj = document.dereferenceFileObjectIfNeeded(obj, new AtomicReference<XrefEntry>(entry));
		return TypeCast.as(obj, cls);
	}

	public final boolean getIsStream()
	{
		return isStream;
	}

	public final void setIsStream(boolean isStream)
	{
		this.isStream = isStream;
	}

	/**
	 * @return the file offset of the stream data
	 */
	public final long getStreamStart()
	{
		return streamStart;
	}

	public final void setStreamStart(long streamStart)
	{
		this.streamStart = streamStart;
	}
}
