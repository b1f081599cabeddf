package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.midlevel.repair.RepairPolicy;
import com.ixleza.pdfdoc.repair.ExtendedParser;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StreamRecoveryHandler;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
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
	/**
	 * One ObjectStream per object number, kept so each object stream is decoded only once.
	 */
	private final HashMap<Integer, ObjectStream>	objectStreams	= new HashMap<Integer, ObjectStream>();
	/** the password given when the document was opened (for the security handler) */
	private final String							password;
	private RepairOptions							repairOptions;
	/** the encryption dictionary of a protected file, with its key; null while it is read and for a plain file */
	private EncryptionDictionary					encryption;

	/**
	 * Reads the structure of the file (header, cross-reference sections, trailers); a protected file is opened with
	 * the password as its user or its owner password.
	 */
	public PdfDocument(ImageInputStream stream, String password)
	{
		// The same password is tried as both the user and the owner password; no repair options
		// are used.
		this(stream, password, password, null);
	}

	private PdfDocument(ImageInputStream stream, String userPassword, String ownerPassword, RepairOptions options)
	{
		// The user password is kept when given; otherwise the owner password.
		this.password = userPassword != null ? userPassword : ownerPassword;
		this.repairOptions = options;
		parser = new PdfParser(this, stream, true);
		// The trailer has to be read before openEncryption looks up its Encrypt entry.
		parser.parsePdfFile();
		openEncryption(userPassword, ownerPassword);
	}

	/**
	 * Opens a file that objects will be appended to.
	 */
	public PdfDocument(ImageOutputStream stream)
	{
		// An ImageOutputStream is also an ImageInputStream, so the existing structure is read as a
		// plain open with no password.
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
		// Only a PdfException becomes null; an IOException still propagates.
		try
		{
			return new PdfDocument(stream, userPassword, ownerPassword, options);
		}
		catch (PdfException e)
		{
			error.set(e);
			return null;
		}
	}

	/**
	 * Opens the document of the stream the reference holds. A file whose structure can't be read is a problem for
	 * the repair options: when the policy allows it, the file is opened again with the recovery parser.
	 */
	public static PdfDocument createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
			AtomicReference<ImageInputStream> stream) throws IOException
	{
		AtomicReference<PdfException> error = new AtomicReference<PdfException>();
		// The first attempt is a plain one without repair options.
		PdfDocument document = open(userPassword, ownerPassword, null, stream.get(), error);
		// Recovery is tried only for a parse error when options are given; a wrong password or any
		// other failure is rethrown as it is.
		if (document == null && options != null && error.get() instanceof PdfParseException)
		{
			PdfDocument[] results = new PdfDocument[1];
			ImageInputStream[] streams = { stream.get() };
			// the problem's name is one of the policy's problem names, which are hidden strings (blank)
			StructureProblem<PdfDocument, StreamRepairContext> problem = new StructureProblem<PdfDocument, StreamRepairContext>(
					null, "", error.get().getMessage(), null, new StreamRepairContext(),
					new StreamRepairMechanism(results, userPassword, ownerPassword, options, streams));
			// The policy must both accept the problem and classify it for repair; listeners hear
			// of it before the repair runs.
			if (RepairPolicy.isProblemAllowable(null, options, stream.get(), problem) == ProblemAction.ACCEPT
					&& RepairPolicy.repairClassifier(null, options, stream.get(), problem) == RepairAction.REPAIR)
			{
				options.fireProblemEncountered(new ProblemEvent(stream.get(), problem));
				problem.repair();
				// The mechanism fills results, and the stream it used goes back to the caller
				// through the reference.
				document = results[0];
				stream.set(streams[0]);
			}
		}
		// When recovery is refused or yields nothing, the first error is thrown.
		if (document == null)
			throw error.get();
		// Set only after opening, so the structure is read without options, but objects loaded
		// later use the recovery parser.
		document.repairOptions = options;
		return document;
	}

	/**
	 * @return a parser for the objects of the document; a document opened with repair options reads them with the
	 *         recovery handler
	 */
	static PdfObjectParser newObjectParser(PdfDocument document, ImageInputStream input)
	{
		if (document == null || document.repairOptions == null)
			return new PdfObjectParser(document, input);
		ExtendedParser parser = new ExtendedParser(document, input);
		parser.setProcs(new StreamRecoveryHandler());
		return parser;
	}

	/**
	 * Reads the encryption dictionary of a protected file, checks the password (user, else owner) and computes the
	 * key the objects read from now on are decrypted with.
	 */
	private void openEncryption(String userPassword, String ownerPassword)
	{
		// A trailer with no Encrypt object leaves encryption null, and the file is read as plain.
		Object encrypt = getTrailer().getExtraEntries().get("Encrypt");
		if (!(encrypt instanceof PdfObject))
			return;
		PdfDictionary dict = (PdfDictionary)dereferenceFileObjectIfNeeded((PdfObject)encrypt,
				new AtomicReference<XrefEntry>());
		EncryptionDictionary enc = (EncryptionDictionary)AbstractPdfObject.fromFilePdfDict(this, dict,
				EncryptionDictionary.class, null);
		// A one-element array, so the owner check can replace user[0]; the key is computed from
		// whatever it holds.
		String[] user = { userPassword != null ? userPassword : "" };
		if (!StandardEncryption.isUserPasswordCorrect(user[0], enc, getTrailer()) && (ownerPassword == null
				|| !StandardEncryption.isOwnerPasswordCorrect(ownerPassword, "", enc, getTrailer(), user)))
			throw new PdfException("The password is not correct");
		enc.setKey(StandardEncryption.computeEncryptionKey(user[0], enc, getTrailer()));
		encryption = enc;
	}

	/**
	 * Decrypts the strings of an object read from a protected file at the offset of its entry (not those of an
	 * object in an object stream, nor those of a cross-reference stream).
	 */
	final void decrypt(ObjectDefinition definition, XrefEntry entry)
	{
		if (encryption == null)
			return;
		// An entry at the offset of a cross-reference stream is that stream, and its strings are
		// left alone.
		for (XrefTable table = getXrefTable(); table != null; table = table.getNext())
		{
			if (table.fromXrefStream() && table.getOriginalStreamOffset() == entry.getOffset())
				return;
		}
		// Uses the key of this object's id and generation on the stored object.
		definition.setObject(decrypt(definition.getObject(null), StandardEncryption.getCryptographer(encryption,
				null, definition.getId(), definition.getGeneration())));
	}

	private static PdfObject decrypt(PdfObject obj, Cryptographer cryptographer)
	{
		// Both kinds of string come back as literal strings; ISO-8859-1 maps each byte to one
		// char.
		if (obj instanceof PdfLiteralString || obj instanceof PdfHexString)
		{
			byte[] data = obj instanceof PdfHexString ? ((PdfHexString)obj).getData() : ((PdfLiteralString)obj).getData();
			return new PdfLiteralString(new String(cryptographer.decrypt(data), StandardCharsets.ISO_8859_1));
		}
		if (obj instanceof PdfArray)
		{
			PdfObject[] items = new PdfObject[((PdfArray)obj).length()];
			for (int i = 0; i < items.length; i++)
				items[i] = decrypt(((PdfArray)obj).get(i), cryptographer);
			// Arrays are rebuilt; dictionaries are changed in place.
			return new PdfArray(items);
		}
		if (obj instanceof PdfDictionary)
		{
			for (Map.Entry<PdfName, PdfObject> entry : ((PdfDictionary)obj).getValue().entrySet())
				entry.setValue(decrypt(entry.getValue(), cryptographer));
		}
		return obj;
	}

	/**
	 * @return the data of a stream of the document as it is read from a protected file, decrypted
	 */
	final byte[] decryptStream(PdfDictionary stream, byte[] data)
	{
		XrefEntry entry = getXrefEntry(stream);
		// Streams without a cross-reference entry, and all streams of a plain file, come back
		// unchanged.
		if (encryption == null || entry == null)
			return data;
		return StandardEncryption.getCryptographer(encryption, null, entry.getID(), entry.getGeneration()).decrypt(data);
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
		// Null when the trailer has no Root object, or when it does not resolve to a dictionary.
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
		// The first load records the object's entry, so getXrefEntry and isReferencedObject know
		// it later.
		if (getXrefEntry(obj) == null)
			entryMap.add(obj, getXrefTable().get(id, gen));
		// Asked for as ObjectStream, a dictionary is wrapped once per id and shares the document's
		// input stream.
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
		// A proxy is found by its number and generation, even when it is not loaded.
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
				// The first entry put for an object wins, so the newest entry stays.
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
		// When the table has no entry for the number, entry keeps its old value.
		if (found != null)
			entry.set(found);
		return definition.getObject(this);
	}

	final ProxyCache getProxyCache()
	{
		return proxyCache;
	}
}
