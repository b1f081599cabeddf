/*
 * Makes PDF names shared objects: fromString looks a name up in a static HashMap under a lock and
 * creates an instance only on a miss, and the private constructor leaves no other way to build
 * one. toStream writes the name through PdfNameWriter. When the writer holds a reference for this
 * instance, it wraps the name in reference-definition begin and end markers. equals and hashCode
 * depend only on the name string.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * PDF name whose instances are shared through a cache keyed by the name.
 */
@AtalaInternal
public class WritablePdfName implements PdfWritable
{
	private String name;
	
	private WritablePdfName(String name)
	{
		setName(name);
	}
	
	@Override
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		try 
		{
			if (writer.hasReference(this))
			{
				// When the writer already holds a reference for this instance, the passed xref is
				// replaced by it, so the begin marker, the name and the end marker all use that
				// same entry.
				xref = writer.getReference(this);
				PdfNameWriter.writeReferenceDefinitionBegin(this, xref, writer);
			}
			
			try
			{
				PdfNameWriter.writeName(getName(), xref, writer);
				
				if (writer.hasReference(this))
				{
					PdfNameWriter.writeReferenceDefinitionEnd(this, xref, writer);
				}
			}
			catch (IOException e)
			{
				throw e;
			}
		}
		catch (IOException e)
		{
			// Any I/O failure from the name writer surfaces as the unchecked PdfException, with
			// the name placed between the two decoded fragments.
			throw new PdfException(strings[0] + this.toString() + strings[1] + e.getMessage());
		}
		
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
	
	public final String getName()
	{
		return name;
	}
	
	private final void setName(String name)
	{
		this.name = name;
	}
	
	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		try 
		{
			if (obj == null)
				return false;
		}
		
		catch (PdfException e)
		{
			throw e;
		}
		
		try 
		{
			if (!(obj instanceof WritablePdfName))
				return false;
		}
		
		catch (PdfException e)
		{
			throw e;
		}
		
		WritablePdfName other = (WritablePdfName)obj;
		return getName().equals(other.getName());
	}
	
	static Object lock = new Object();
	static HashMap<String, WritablePdfName> cache = new HashMap<String, WritablePdfName>();
	
	public static WritablePdfName fromString(String name)
	{
		// The get and the put run under one lock, so concurrent callers with the same name cannot
		// both miss and create two instances; for example, two calls with "Type" return the same
		// object. Entries are never removed, so the cache keeps every distinct name requested.
		synchronized (lock)
		{
			WritablePdfName rv = null;
			rv = cache.get(name);
			if (rv == null)
			{
				rv = new WritablePdfName(name);
				cache.put(name, rv);
			}
			
			return rv;
		}
	}
	
	private static final String[] strings;
	
	/**
	 * Fills strings with the two message fragments used by toStream before any instance method can
	 * run.
	 */
	static
	{
		String[] strs = new String[2];
		int strIndex = 0;
		String curStr = "";
		int stringID = -1;
		boolean done = false;
		while (!done)
		{
			char[] chars = curStr.toCharArray();
			int length = chars.length;
			int pos = 0;
			// a one-character string is decoded before the length check
			boolean decodeNext = length == 1;
			while (true)
			{
				if (decodeNext)
				{
					int key;
					switch (pos % 5)
					{
						case 0:
							key = 49;
							break;
						case 1:
							key = 124;
							break;
						case 2:
							key = 52;
							break;
						case 3:
							key = 105;
							break;
						default:
							key = 47;
							break;
					}
					chars[pos] = (char)(chars[pos] ^ key);
					pos++;
					decodeNext = false;
					continue;
				}
				if (length <= pos)
					break;
				decodeNext = true;
			}
			String str = new String(chars).intern();
			switch (stringID)
			{
				case 0:
					strs[strIndex] = str;
					done = true;
					break;
				default:
					strs[strIndex] = str;
					stringID = 0;
					strIndex = 1;
					curStr = "";
					break;
			}
		}
		strings = strs;
	}
}
