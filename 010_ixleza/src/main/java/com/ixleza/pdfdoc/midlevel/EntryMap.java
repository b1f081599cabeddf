package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

// This class is used to store cross-reference table entries. This is an
// associative collection keyed by PDF objects.

@AtalaInternal
public class EntryMap {


    
	/// <summary>
	/// Attempts to retrieve an XrefEntry associated with the specified key.
	/// </summary>
	/// <param name="key">EntryMap key to look up.</param>
	/// <param name="entry">Cross-reference table entry that corresponds to the
	/// key specified. Left unchanged when not found.</param>
	/// <returns>true when the key is found; false otherwise.</returns>
	public boolean tryGetValue(PdfObject key, AtomicReference<XrefEntry> entry)
	{
        
		if(entries.containsKey(key))
		{
			entry.set(entries.get(key));
			return true;
		}
		return false;
        
	}
	/// <summary>
	/// Adds an XrefEntry to the EntryMap. An existing NAME or NULL key is
	/// left unchanged; any other existing key raises a PdfException.
	/// </summary>
	/// <param name="key">Key to use to identify the entry in the map.</param>
	/// <param name="entry">Cross-reference table entry to add.</param>
	public void add(PdfObject key, XrefEntry entry)
	{
        
		if(entries.containsKey(key))
		{
			if((key.getType() == ObjectType.NAME) || (key.getType() == ObjectType.NULL))
			{
				return;
			}
			throw new PdfException(errorPrefix + key.getType().toString());
		}
		entries.put(key, entry);
        
	}

	/// <summary>
	/// Removes the specified key and optionally adds a new key to the associative
	/// list.
	/// </summary>
	/// <param name="oldKey">Old key to remove.</param>
	/// <param name="newKey">New key to add. Can be null, in which case
	/// only the old key will be removed.</param>
	/// <param name="entry">Cross-reference table entry to use for the
	/// new key. Can be null.</param>
	public void changeEntry(PdfObject oldKey, PdfObject newKey, XrefEntry entry)
	{
        
		entries.remove(oldKey);
		if(newKey != null)
		{
			add(newKey, entry);
		}
        
	}

	private HashMap<PdfObject, XrefEntry> entries = new HashMap<PdfObject, XrefEntry>();

	private static final String errorPrefix = "".intern();
}
