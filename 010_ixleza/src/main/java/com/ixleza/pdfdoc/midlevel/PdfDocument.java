package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * An opened PDF file: its cross-reference sections, trailer and objects, loaded when they are asked for.
 */
@AtalaInternal
public class PdfDocument
{
	private final PdfParser							parser;
	private final ProxyCache						proxyCache		= new ProxyCache(this);
	private final EntryMap							entryMap		= new EntryMap();
	private final HashMap<Integer, ObjectStream>	objectStreams	= new HashMap<Integer, ObjectStream>();
	/** the password given when the document was opened (for the security handler) */
	private final String							password;
	private RepairOptions							repairOptions;

	/**
	 * Reads the structure of the file (header, cross-reference sections, trailers).
	 */
	public PdfDocument(ImageInputStream stream, String password)
	{
		this.password = password;
		parser = new PdfParser(this, stream, true);
		parser.parsePdfFile();
	}

	/**
	 * Opens a file that objects will be appended to.
	 */
	public PdfDocument(ImageOutputStream stream)
	{
		this(stream, null);
	}

	/**
	 * @param error
	 *            receives the parse error when the file can't be read
	 * @return the document, or null if it can't be read
	 */
	public static PdfDocument open(String userPassword, String ownerPassword, RepairOptions options,
			ImageInputStream stream, AtomicReference<PdfException> error) throws IOException
	{
		try
		{
			PdfDocument document = new PdfDocument(stream, userPassword != null ? userPassword : ownerPassword);
			document.repairOptions = options;
			return document;
		}
		catch (PdfException e)
		{
			error.set(e);
			return null;
		}
	}

	/**
	 * Opens the document of the stream the reference holds.
	 */
	public static PdfDocument createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
			AtomicReference<ImageInputStream> stream) throws IOException
	{
		AtomicReference<PdfException> error = new AtomicReference<PdfException>();
		PdfDocument document = open(userPassword, ownerPassword, options, stream.get(), error);
		if (document == null)
			throw error.get();
		return document;
	}

	public final XrefTable getXrefTable()
	{
		return parser.getXrefTable();
	}

	public final Trailer getTrailer()
	{
		return parser.getTrailer();
	}

	/**
	 * @return the document catalog (/Root of the trailer)
	 */
	public final PdfDictionary getCatalog()
	{
		Object root = getTrailer().getRoot();
		return root instanceof PdfObject
				? TypeCast.as(dereferenceFileObjectIfNeeded((PdfObject)root, new AtomicReference<XrefEntry>()),
						PdfDictionary.class)
				: null;
	}

	/**
	 * Loads an object (cached in its cross-reference entry).
	 * 
	 * @return the object as the class (an ObjectStream for an object stream), or null if it is missing, free or of
	 *         another class
	 */
	public <T> T getObject(int id, int gen, Class<T> cls)
	{
		// while the file structure is being read, no object can be loaded
		if (getXrefTable() == null)
			return null;
		PdfObject obj = parser.parse(id, gen);
		if (obj == null)
			return null;
		if (getXrefEntry(obj) == null)
			entryMap.add(obj, getXrefTable().get(id, gen));
		if (cls == ObjectStream.class && obj.getType() == ObjectType.DICTIONARY)
		{
			ObjectStream objectStream = objectStreams.get(id);
			if (objectStream == null)
			{
				objectStream = new ObjectStream((PdfDictionary)obj, parser.getStream());
				objectStreams.put(id, objectStream);
			}
			return cls.cast(objectStream);
		}
		return TypeCast.as(obj, cls);
	}

	/**
	 * @return the cross-reference entry of a loaded object or of a reference, or null
	 */
	public final XrefEntry getXrefEntry(Object obj)
	{
		if (obj instanceof ObjectProxy)
			return getXrefTable().get(((ObjectProxy)obj).getId(), ((ObjectProxy)obj).getGeneration());
		AtomicReference<XrefEntry> entry = new AtomicReference<XrefEntry>();
		if (obj instanceof PdfObject && entryMap.tryGetValue((PdfObject)obj, entry))
			return entry.get();
		return null;
	}

	public final boolean isReferencedObject(Object obj)
	{
		return getXrefEntry(obj) != null;
	}

	/**
	 * Adds every loaded object with its cross-reference entry to the map (the newest entry of an object number).
	 */
	public final void copyReferencedObjects(HashMap<Object, XrefEntry> map)
	{
		for (XrefTable table = getXrefTable(); table != null; table = table.getNext())
		{
			for (XrefEntry entry : table.getEntries())
			{
				if (entry.getObj() != null && !map.containsKey(entry.getObj()))
					map.put(entry.getObj(), entry);
			}
		}
	}

	/**
	 * Loads the object a reference stands for; other objects are returned as they are.
	 * 
	 * @param entry
	 *            receives the cross-reference entry of the loaded object
	 */
	public final PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> entry)
	{
		if (obj == null || obj.getType() != ObjectType.OBJECT_DEF)
			return obj;
		ObjectDefinition definition = (ObjectDefinition)obj;
		XrefEntry found = getXrefTable().get(definition.getId(), definition.getGeneration());
		if (found != null)
			entry.set(found);
		return definition.getObject(this);
	}

	final ProxyCache getProxyCache()
	{
		return proxyCache;
	}
}
