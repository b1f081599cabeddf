package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.SecureRandom;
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
	/**
	 * 0 means there is no previous section, and /Prev is then not written.
	 */
	private int						prev;
	private Object					root;
	/**
	 * Parsed values are kept as they were read, so unknown entries survive a rewrite.
	 */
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
			// A Size or Prev that is not a direct number fails the type check and lands in the
			// extra entries instead.
			if (key.equals(SIZE) && value.getType() == ObjectType.NUMBER)
				trailer.size = ((PdfNumber)value).getIValue();
			else if (key.equals(PREV) && value.getType() == ObjectType.NUMBER)
				trailer.prev = ((PdfNumber)value).getIValue();
			else if (key.equals(ROOT))
				trailer.root = value;
			else
				trailer.extraEntries.put(key, value);
		}
		// Without catalogNeeded a missing /Root is accepted, and getRoot returns null.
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
			// The map is copied so that adding or removing entries on the copy does not reach the
			// original; the values themselves are shared.
			copy.extraEntries = (HashMap<String, Object>)extraEntries.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable, since Trailer implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	private static final String	INFO			= "Info";
	private static final String	ENCRYPT			= "Encrypt";
	private static final String	ID				= "ID";

	/**
	 * @return the document information (loaded from the file when the trailer was parsed), or null
	 */
	public final DocumentInformation getInfo()
	{
		Object info = extraEntries.get(INFO);
		// A referenced Info is resolved first. A dictionary is converted on each call and not
		// stored back; any other value gives null.
		if (info instanceof ObjectDefinition)
			info = ((ObjectDefinition)info).getObject(null);
		if (info instanceof PdfDictionary)
			info = AbstractPdfObject.fromFilePdfDict(null, (PdfDictionary)info, DocumentInformation.class, null);
		return info instanceof DocumentInformation ? (DocumentInformation)info : null;
	}

	public final void setInfo(DocumentInformation info)
	{
		// null removes the entry rather than storing a null value.
		if (info == null)
			extraEntries.remove(INFO);
		else
			extraEntries.put(INFO, info);
	}

	/**
	 * Sets the document catalog; a parsed trailer keeps the reference it has when it already stands for that object.
	 */
	public final void setRoot(Object root)
	{
		// The comparison is by identity: only the exact object the current reference resolves to
		// keeps that reference. Any other value replaces it.
		if (!(this.root instanceof ObjectDefinition && ((ObjectDefinition)this.root).getObject(null) == root))
			this.root = root;
	}

	public final void setEncrypt(EncryptionDictionary encrypt)
	{
		extraEntries.put(ENCRYPT, encrypt);
	}

	/**
	 * @return the two parts of the file identifier, or null if the trailer has none
	 */
	public final PdfStringEncoder[] getID()
	{
		Object id = extraEntries.get(ID);
		// A parsed array is converted once and stored back, so later calls return the same array.
		if (id instanceof PdfArray)
		{
			PdfArray array = (PdfArray)id;
			PdfStringEncoder[] parts = new PdfStringEncoder[array.length()];
			for (int i = 0; i < parts.length; i++)
				parts[i] = (PdfStringEncoder)PdfNameWriter.fromFilePdfObject(null, array.get(i), PdfStringEncoder.class, true, null);
			extraEntries.put(ID, parts);
			return parts;
		}
		return id instanceof PdfStringEncoder[] ? (PdfStringEncoder[])id : null;
	}

	/**
	 * Gives the file a new identifier: a new random second part, and the same new part first unless the file already
	 * has its permanent first part.
	 */
	public final void generateAndAssignDocumentID()
	{
		// 16 random bytes for the new part.
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		PdfStringEncoder changing = new PdfStringEncoder();
		changing.setData(bytes);
		PdfStringEncoder[] old = getID();
		// A kept first part holds the file's permanent identity. A file with no ID, or an empty
		// one, gets the same new bytes in both parts.
		extraEntries.put(ID, new PdfStringEncoder[] { old != null && old.length > 0 ? old[0] : changing, changing });
	}

	/**
	 * Writes the trailer dictionary: /Size, /Root, /Prev when there is a previous section, then the other entries.
	 */
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		try
		{
			IndentedPdfWriter out = writer.getWriter();
			out.print("<<");
			out.indent();
			out.println();
			writeEntries(xref, writer);
			out.exdent();
			out.print(">>");
			out.println();
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the trailer: " + e.getMessage());
		}
	}

	/**
	 * Writes the entries of the dictionary, one a line.
	 */
	final void writeEntries(XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		PdfNameWriter.writeName(SIZE, xref, writer);
		PdfNameWriter.writeObject(size, xref, writer, (PropertyDescriptor)null);
		writer.getWriter().println();
		PdfNameWriter.writeName(ROOT, xref, writer);
		PdfNameWriter.writeObject(root, xref, writer, (PropertyDescriptor)null);
		writer.getWriter().println();
		// Written only when positive; 0 stands for no previous section.
		if (prev > 0)
		{
			PdfNameWriter.writeName(PREV, xref, writer);
			PdfNameWriter.writeObject(prev, xref, writer, (PropertyDescriptor)null);
			writer.getWriter().println();
		}
		// The extra entries come out in HashMap order, not in the order they were parsed.
		for (Map.Entry<String, Object> entry : extraEntries.entrySet())
		{
			PdfNameWriter.writeName(entry.getKey(), xref, writer);
			PdfNameWriter.writeObject(entry.getValue(), xref, writer, (PropertyDescriptor)null);
			writer.getWriter().println();
		}
	}
}
