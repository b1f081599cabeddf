/*
 * Writes a PDF document to an ImageOutputStream, either as a complete file (writeDocument) or as
 * an incremental append after an existing one (appendNewObjects). Every object that needs an
 * indirect reference gets an XrefEntry in referenceMap. writePendingReferences then keeps writing
 * entries that are still unwritten until a full pass finds none, because writing one object can
 * register others. After the objects come the cross-reference table or stream, the trailer and the
 * closing markers. Encryption, PDF version checks with in-place header patching, and colour-space
 * enforcement are shared state that the document's objects consult through this writer while they
 * stream themselves.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class PdfDocumentWriter
{
	private ImageOutputStream output;
	private IndentedPdfWriter writer;
	private XrefTable xrefTable;
	/**
	 * Only read here, through getXrefOffset, and printed after the trailer; something else must
	 * store it with setXrefOffset before the closing lines are written.
	 */
	private long xrefOffset;
	/**
	 * Keyed by object equality; a PdfGraphics is never a key itself, since findReference,
	 * createReference and addReference all swap it for its deferred stream.
	 */
	private HashMap<Object, XrefEntry> referenceMap = new HashMap<Object, XrefEntry>();
	private double version;
	private DocumentInformation documentInformation = null;
	/**
	 * Set by createReference and addReference and cleared at the start of each
	 * writePendingReferences pass, so that loop can tell that the map changed under its key
	 * iteration.
	 */
	private boolean referenceAdded = false;
	/**
	 * Stays -1 until writeDocumentHeader records where the header starts; rewriteDocumentHeader
	 * throws while it is still -1.
	 */
	private long headerOffset = -1;
	private DocumentDescriptor documentDescriptor;
	private ColorspaceType globalColorspace = ColorspaceType.NONE;
	private Trailer trailer = null;
	private EncryptionDictionary encryption;
	/**
	 * Nesting counter for suspendEncryption and resumeEncryption; encrypt only transforms data
	 * while it is zero.
	 */
	int encryptionSuspendCount = 0;
	private static char[] headerBytes;
	private List<PdfDocument> peerDocuments;
	private CloneServices cloneServices;
    private EnumSet<DocumentPermission> permissions = DocumentPermission.getDefault();
    private boolean encryptMetadata = true;
	private VersionMismatchAction versionMismatchAction = VersionMismatchAction.THROW;
	private URI baseUri;
	OutputIntentProvider outputIntentProvider;
	private boolean usePeerDocumentsForReferences;
	private DateTime signingTime;

	public PdfDocumentWriter(ImageOutputStream output, DocumentDescriptor documentDescriptor)
	{
		this.output = output;
		this.writer = new IndentedPdfWriter(this.output);
		this.xrefTable = new XrefTable();
		// The first add() takes the table's leading entry, so object entries created afterwards
		// come after it; the constructors that receive an XrefTable skip this and use the table as
		// given.
		this.xrefTable.add();
		this.documentDescriptor = documentDescriptor;
		// Copied straight from the descriptor, without the lower-bound check that setVersion
		// applies.
		this.loadVersionFromDescriptor();
		this.setPeerDocuments(new ArrayList<PdfDocument>());
		this.cloneServices = new CloneServices();
	}

	public PdfDocumentWriter(ImageOutputStream output)
	{
		this.output = output;
		this.writer = new IndentedPdfWriter(this.output);
		this.xrefTable = new XrefTable();
		this.xrefTable.add();
		this.documentDescriptor = new DefaultDocumentDescriptor();
		this.loadVersionFromDescriptor();
		this.setPeerDocuments(new ArrayList<PdfDocument>());
		this.cloneServices = new CloneServices();
	}

	public PdfDocumentWriter(ImageOutputStream output, XrefTable xrefTable)
	{
		this.output = output;
		this.writer = new IndentedPdfWriter(this.output);
		this.xrefTable = xrefTable;
		this.documentDescriptor = new DefaultDocumentDescriptor();
		this.loadVersionFromDescriptor();
		this.setPeerDocuments(new ArrayList<PdfDocument>());
		this.cloneServices = new CloneServices();
	}

	public PdfDocumentWriter(ImageOutputStream output, XrefTable xrefTable, DocumentDescriptor documentDescriptor)
	{
		this.writer = new IndentedPdfWriter(output);
		this.output = output;
		this.xrefTable = xrefTable;
		this.documentDescriptor = documentDescriptor;
		this.loadVersionFromDescriptor();
		this.setPeerDocuments(new ArrayList<PdfDocument>());
		this.cloneServices = new CloneServices();
	}

	public String getHeaderString()
	{
		// Appends Double.toString of the version, so 1.4 gives "1.4" and 1.0 gives "1.0";
		// rewriteDocumentHeader depends on the string's length and layout.
		return decodedStrings[13] + Double.toString(this.version);
	}

	public void writeDocumentHeader() throws IOException
	{
		// Record where the header begins so a later version change can be patched in place without
		// rewriting the file.
		this.headerOffset = this.getWriter().getBaseStream().getStreamPosition();
		this.writeCommentNoSpace(getHeaderString());

		// A second comment line: '%' followed by every char in headerBytes, one print per char.
		this.getWriter().print('%');
		for (char headerByte : headerBytes)
		{
			this.getWriter().print(headerByte);
		}
		this.getWriter().println();
	}

	/// <summary>
	/// Rewrites the last character of the document header in place,
	/// using the current version.
	/// </summary>
	public void rewriteDocumentHeader() throws IOException
	{
		if (this.headerOffset == -1)
		{
			throw new PdfException(decodedStrings[9]);
		}
		// The current position is saved and restored after the patch, so writing continues where
		// it was.
		long position = this.getWriter().getBaseStream().getStreamPosition();
		String versionString = getHeaderString();
		// Seeks to the header's last character; with a header string of 8 characters starting at
		// offset 0, byte 7 is overwritten. Only that one byte changes, so the new string must have
		// the same length and differ only in its last character, as when going from 1.4 to 1.6.
		this.getWriter().getBaseStream().seek(this.headerOffset + versionString.length() - 1);
		byte lastByteinVersionString = (byte)versionString.charAt(versionString.length() -1);
		this.getWriter().getBaseStream().writeByte(lastByteinVersionString);
		this.getWriter().getBaseStream().seek(position);
	}

	/**
	 * Order matters: the descriptor checks, then the header, then the catalog, then all pending
	 * objects, then the xref table and trailer. The trailer's Size must be read after every object
	 * has its entry.
	 */
	public void writeDocument(MLPdfDocumentContext document, boolean writeHeader) throws IOException
	{
		this.prepareDocumentForWrite(document);

		if (writeHeader)
		{
			this.writeDocumentHeader();
		}

		// The catalog is registered before anything else is written, so it gets the first entry
		// after the reserved one unless a peer document supplies its entry.
		XrefEntry rootRef = this.createReference(document);

		if (document.getPerms() != null
				&& document.getPerms().getDocMDP() != null)
		{
			// Clearing the delay flag lets the DocMDP entry be written in this run rather than be
			// held back.
			document.getPerms().getDocMDP().setDelayWriting(false);
		}

		document.toStream(rootRef, this);

		if (this.getDocumentInformation() != null)
		{
			// The information and encryption dictionaries are only registered here;
			// writePendingReferences below writes them because their entries are still unwritten.
			this.createReference(this.getDocumentInformation());
		}

		if (this.getEncryption() != null)
		{
			this.createReference(this.getEncryption());
		}

		this.writePendingReferences();
		// A null entry marks the table as lying outside any object, which also makes encrypt leave
		// its bytes unchanged.
		this.getXrefTable().toStream(null, this);
		this.writer.println(decodedStrings[17]);
		// A trailer built by setPassword is reused, so it keeps the document ID and Encrypt entry
		// that the encryption keys were computed from.
		Trailer trailer = this.trailer != null ? this.trailer : new Trailer();

		if (this.documentDescriptor.getEnforceDocumentID()
				&& trailer.getID() == null)
		{
			// An ID is only generated when the descriptor demands one and the trailer has none; a
			// password trailer already has one.
			trailer.generateAndAssignDocumentID();
		}

		trailer.setInfo(this.documentInformation);
		trailer.setRoot(document);
		trailer.setSize(this.getXrefTable().getCount());
		trailer.toStream(null, this);
		this.writer.println(decodedStrings[15]);
		this.writer.println(this.getXrefOffset());
		this.writeCommentNoSpace(decodedStrings[16]);

		// Tasks for the END_EOF phase run once the whole file, including the final marker, is on
		// the stream.
		this.getCloneServices().processTasks(CloneTaskPhase.END_EOF, this);
	}

	private void loadVersionFromDescriptor()
	{
		this.version = this.documentDescriptor.getPdfVersion();
	}

	/**
	 * With a custom descriptor the writer's version must still equal the descriptor's: if REWRITE
	 * raised it from 1.4 to 1.6, this throws. The DefaultDocumentDescriptor skips that check.
	 */
	private void prepareDocumentForWrite(MLPdfDocumentContext document)
	{
		if (!(this.documentDescriptor instanceof DefaultDocumentDescriptor))
		{
			if (this.getVersion() != this.documentDescriptor.getPdfVersion())
			{
				throw new PdfException(decodedStrings[23]
						+ this.getVersion()
						+ decodedStrings[22]
						+ this.documentDescriptor.getPdfVersion());
			}
		}
		// globalColorspace only leaves NONE once areColorSettingsAcceptable has locked it, and an
		// OutputIntentProvider must be set before this branch runs.
		if (this.documentDescriptor.getMakeOutputIntentAnICCColorSpace()
				&& this.globalColorspace != ColorspaceType.NONE)
		{
			document.setOutputIntents(new PdfArray());
			OutputIntent outputIntent = this.getOutputIntentProvider().provideIntent(this.globalColorspace);
			document.getOutputIntents().add(outputIntent);
		}
		if (this.documentDescriptor.getPdfDocumentInformationMustMatchXMP())
		{
			document.setMetadata(new XmpMetadata(this.getDocumentInformation()));
		}
		if (this.documentDescriptor.getVisibleFontsMustBeEmbedded())
		{
			// Not enforced here.
		}
	}

	/**
	 * Writes the object now if it has no offset yet, then flushes anything it registered, so its
	 * dependants follow it directly in the stream.
	 */
	public void writeObjectEarly(PdfNameWriter nameWriter) throws IOException
	{
		XrefEntry reference = this.getReference(nameWriter);
		if (reference.isUnwritten())
		{
			nameWriter.toStream(reference, this);
		}
		this.writePendingReferences();
	}

	public void writeObjectEarly(PdfWritable obj) throws IOException
	{
		XrefEntry reference = this.getReference(obj);
		if (reference.isUnwritten())
		{
			obj.toStream(reference, this);
		}

		this.writePendingReferences();
	}

	public final void writeCommentNoSpace(String comment) throws IOException
	{
		this.getWriter().print("");
		this.getWriter().println(comment);
	}

	public final void writeComment(String comment) throws IOException
	{
		// Same as writeCommentNoSpace, except that the fixed prefix from the string table goes
		// before the text.
		this.getWriter().print(decodedStrings[3]);
		this.getWriter().println(comment);
	}

	/**
	 * Example: the map holds A; writing A registers B, so the pass breaks and repeats, the next
	 * pass writes B, and a pass that writes nothing ends the loop. Delayed crypt filter
	 * dictionaries never set pass, so they stay unwritten without keeping the loop alive.
	 */
	public void writePendingReferences() throws IOException
	{
		// A single WriteContext is shared across all passes, so whatever it records survives the
		// restarts.
		WriteContext visited = new WriteContext();
		boolean pass;
		do
		{
			pass = false;
			this.referenceAdded = false;

			for (Object next : this.referenceMap.keySet())
			{
				XrefEntry xref = this.findReference(next);
				if (xref.isUnwritten() && this.shouldWriteObject(next))
				{
					pass = true;
					PdfNameWriter.writeObject(next, xref, this, visited);
					// The map changed while writing; restart the iteration.
					if (this.referenceAdded)
					{
						break;
					}
				}
			}
		}
		while (pass);
	}

	public List<PdfDocument> getPeerDocuments()
	{
		return peerDocuments;
	}

	public void setPeerDocuments(List<PdfDocument> peerDocuments)
	{
		this.peerDocuments = peerDocuments;
	}

	private boolean isReferencedByPeer(Object obj)
	{
        for(PdfDocument peer : this.getPeerDocuments())
		{
			if (peer.isReferencedObject(obj))
			{
				return true;
			}
		}

		return false;
	}

	public final CloneServices getCloneServices()
	{
		return cloneServices;
	}

    public void setCloneServices(CloneServices cloneServices)
	{
		this.cloneServices = cloneServices;
	}

	/**
	 * Only CryptFilterDictionary objects can be held back; every other object is written as soon
	 * as it is pending.
	 */
	private boolean shouldWriteObject(Object obj)
	{
		if (!(obj instanceof CryptFilterDictionary))
		{
			return true;
		}

		CryptFilterDictionary filter = (CryptFilterDictionary)obj;
		return !filter.getDelayWriting();
	}

	public void appendNewObjects(PdfDocument inputDoc) throws IOException
	{
		this.appendNewObjects(inputDoc, true);
	}

	/**
	 * Incremental append: addNewXrefTable must have been called first, so the current table chains
	 * to the previous one. Otherwise this throws before anything is written.
	 */
	public void appendNewObjects(PdfDocument inputDoc, boolean copyReferences) throws IOException
	{
		if (copyReferences)
		{
			inputDoc.copyReferencedObjects(this.referenceMap);
		}

		if (this.xrefTable.getNext() == null)
		{
			throw new RuntimeException(decodedStrings[18]);
		}

		// New content always goes after the existing bytes, whatever the stream's current position
		// is.
		this.getWriter().getBaseStream().seek(this.getWriter().getBaseStream().length());
		this.getWriter().println();
		this.writePendingReferences();
		Trailer trailer = this.buildTrailer(inputDoc);

		// When the previous revision used an xref stream, the new section is also an xref stream
		// object that carries the trailer data inside it. Otherwise a classic table is followed by
		// a separate trailer.
		if (this.xrefTable.fromXrefStream())
		{
			XrefStreamResult xrefStream = XrefStreamResult.createFrom(this, trailer);
			// The xref stream gets its own entry before it is written; removeRootLink then adjusts
			// the table's chaining before serialisation.
			this.getReference(xrefStream);
			this.xrefTable.removeRootLink();
			xrefStream.toStream(null, this);
		}
		else
		{
			this.xrefTable.toStream(null, this);
			this.getWriter().println(decodedStrings[19]);
			trailer.toStream(null, this);
		}

		this.getWriter().println(decodedStrings[21]);
		this.getWriter().println(getXrefOffset());
		this.writeCommentNoSpace(decodedStrings[20]);
		this.getCloneServices().processTasks(CloneTaskPhase.END_EOF, this);
	}

	private Trailer buildTrailer(PdfDocument inputDoc)
	{
		// The input's own trailer is cloned and given a new ID; only when the input has none is
		// the setPassword trailer, or a fresh one, used.
		Trailer lastTrailer = inputDoc.getTrailer();
        Trailer trailer = null;

		if (lastTrailer != null)
		{
            trailer = (Trailer)lastTrailer.clone();
            trailer.generateAndAssignDocumentID();
            // When the entry named by one table string is present, the entry named by another is
            // dropped from the clone's extra entries.
            if (trailer.getExtraEntries().get(decodedStrings[0]) != null)
            {
                trailer.getExtraEntries().remove(decodedStrings[2]);
            }
        }
        else
        {
            trailer = this.trailer != null ? this.trailer : new Trailer();
        }

		if (this.documentInformation != null)
		{
			trailer.setInfo(this.documentInformation);
		}

		trailer.setRoot(inputDoc.getCatalog());
		trailer.setSize(this.getXrefTable().getCount());
		// The previous section's original offset becomes Prev; a value of zero or below means
		// there is nothing to chain to, so this throws.
		long lastStreamOffset = this.xrefTable.getNext().getOriginalStreamOffset();
		if (lastStreamOffset <= 0)
		{
			throw new RuntimeException(decodedStrings[1]);
		}

		trailer.setPrev((int)lastStreamOffset);
		return trailer;
	}

	/**
	 * With usePeerDocumentsForReferences the peer check creates no local entry; without it, an
	 * object a peer references gets a local entry as a side effect of this query.
	 */
	public boolean hasReference(Object obj)
	{
		if (this.findReference(obj) != null)
		{
			return true;
		}
		if (this.getUsePeerDocumentsForReferences())
		{
			return this.isReferencedByPeer(obj);
		}
		if (this.isReferencedByPeer(obj))
		{
			this.getReference(obj);
			return true;
		}
		return false;
	}

	/// <summary>
	/// Records the current stream position as the offset of the object's reference
	/// </summary>
	/// <param name="obj">Object about to be written</param>
	public void beginWritingReferenceableObject(Object obj) throws IOException
	{
		XrefEntry reference = this.getReference(obj);

		if (reference.isUnwritten())
		{
			reference.setOffset(this.getWriter().getBaseStream().getStreamPosition());
		}
		else
		{
			throw new IllegalArgumentException(decodedStrings[4]
					+ obj.getClass().getName()
					+ decodedStrings[5]
							+ reference.getID()
							+ decodedStrings[6]
									+ reference.getGeneration());
		}
	}

	public final XrefEntry getReference(Object obj)
	{
		XrefEntry reference = this.findReference(obj);
		if (reference == null)
		{
			reference = this.createReference(obj);
		}
		return reference;
	}

	/**
	 * A graphics object and its deferred stream resolve to the same entry, because the stream is
	 * what actually gets written.
	 */
	private final XrefEntry findReference(Object obj)
	{
		if (obj instanceof PdfGraphics)
		{
			obj = ((PdfGraphics)obj).getDeferredStream();
		}
		return this.referenceMap.get(obj);
	}

	private final XrefEntry createReference(Object obj)
	{
		// An entry borrowed from a peer is returned without being put in referenceMap or setting
		// referenceAdded, and the peers are searched with the object before any PdfGraphics
		// substitution.
		if (this.getUsePeerDocumentsForReferences())
		{
			for (PdfDocument peer : this.getPeerDocuments())
			{
				XrefEntry entry = peer.getXrefEntry(obj);
				if (entry != null)
				{
					return entry;
				}
			}
		}

		// A graphics object of a deferred stream gets the reference of
		// the deferred stream to which it is being written to
		if (obj instanceof PdfGraphics)
		{
			obj = ((PdfGraphics)obj).getDeferredStream();
		}

		XrefEntry entry = this.xrefTable.add();
		entry.setIsFree(false);
		// Offset -1 until beginWritingReferenceableObject records the real stream position.
		entry.setOffset(-1);
		this.referenceMap.put(obj, entry);
		this.referenceAdded = true;
		return entry;
	}

	/**
	 * Registers a caller-built entry, for example one that keeps an old object number, and sets
	 * referenceAdded so a running writePendingReferences rescans.
	 */
	public final XrefEntry addReference(Object obj, XrefEntry entry)
	{
		if (obj instanceof PdfGraphics)
		{
			obj = ((PdfGraphics)obj).getDeferredStream();
		}

		this.xrefTable.add(entry);
		entry.setIsFree(false);
		entry.setOffset(-1);
		this.referenceMap.put(obj, entry);
		this.referenceAdded = true;
		return entry;
	}

	/**
	 * Example: writer at 1.4 and a feature needing 1.5. THROW raises an exception; REWRITE sets
	 * 1.5 and patches the header's final digit. A request of 1.3, or a writer version of 0, does
	 * nothing.
	 */
	public void conditionallyThrowOnBadVersion(double version) throws IOException
	{
		if (this.getVersionMismatchAction() == VersionMismatchAction.IGNORE)
		{
			return;
		}

		if (this.version > 0.0 && version > this.version)
		{
			if (this.getVersionMismatchAction() == VersionMismatchAction.THROW)
			{
				throw new IllegalArgumentException(decodedStrings[10]
						+ version
						+ decodedStrings[11]
								+ this.version);
			}
			else if (this.getVersionMismatchAction() == VersionMismatchAction.REWRITE)
			{
				this.setVersion(version);
				// Needs the header to have been written by this writer; otherwise
				// rewriteDocumentHeader throws.
				this.rewriteDocumentHeader();
			}
		}
	}

	/**
	 * The new table gets its own leading entry and links to the current one through setNext;
	 * appendNewObjects requires that link, and buildTrailer reads the old table's offset from it
	 * for Prev.
	 */
	public void addNewXrefTable()
	{
		XrefTable newTable = new XrefTable();
		newTable.add();
		newTable.setNext(this.xrefTable);
		// The new table keeps the xref stream setting of the table it replaces.
		newTable.setFromXrefStream(this.xrefTable.fromXrefStream());
		this.xrefTable = newTable;
	}

	public final ColorspaceType getGlobalColorspace()
	{
		return this.globalColorspace;
	}

	public final void setGlobalColorspace(ColorspaceType value)
	{
		this.globalColorspace = value;
	}

	private boolean isDeviceColorspace(ColorspaceType space)
	{
		switch (space)
		{
		case DEVICE_CMYK:
		case DEVICE_GRAY:
		case DEVICE_RGB:
			return true;
		}

		return false;
	}

	/**
	 * Example with enforcement on: CMYK is accepted and locks globalColorspace, then RGB is
	 * refused, while gray is always accepted and never locks. Non-device spaces pass, NONE fails,
	 * and with enforcement off everything passes.
	 */
	public boolean areColorSettingsAcceptable(ColorspaceType space)
	{
		if (!this.documentDescriptor.getEnforceColorProfileSettings())
		{
			return true;
		}

		if (space == ColorspaceType.NONE)
		{
			return false;
		}

		if (!this.isDeviceColorspace(space))
		{
			return true;
		}

		if (this.globalColorspace == ColorspaceType.NONE)
		{
			if ((space == ColorspaceType.DEVICE_CMYK) || (space == ColorspaceType.DEVICE_RGB))
			{
				// Locking here is what later makes prepareDocumentForWrite add an output intent
				// for this colour space.
				this.globalColorspace = space;
				return true;
			}
		}
		else if (this.globalColorspace == space)
		{
			return true;
		}

		if (space == ColorspaceType.DEVICE_RGB || space == ColorspaceType.DEVICE_CMYK)
		{
			return false;
		}
		else if (space == ColorspaceType.DEVICE_GRAY)
		{
			return true;
		}
		else
		{
			throw new PdfException(decodedStrings[7] + space.nameString());
		}
	}

	/**
	 * Gives the replacement the object number and generation of the input document's entry for the
	 * old object, so references in the old file resolve to the new one. The old object must have
	 * an entry there.
	 */
	public static <T> T replaceReferencedObject(T oldValue, T newValue, PdfDocument inputDoc, PdfDocumentWriter writer)
	{
		// if the incoming objects are already in the reference map
		// they were appended successfully
		if (writer.hasReference(newValue))
		{
			return newValue;
		}
		XrefEntry oldReference = inputDoc.getXrefEntry(oldValue);
		return PdfDocumentWriter.replaceReferencedObject(oldValue, newValue, oldReference, writer);
	}

	public static <T> T replaceReferencedObject(T oldValue, T newValue, XrefEntry oldReference, PdfDocumentWriter writer)
	{
		// The offset of 0 passed here does not last, because addReference resets it to -1.
		XrefEntry newReference = new XrefEntry(oldReference.getID(), 0, oldReference.getGeneration());
		newReference.setIsFree(false);
		writer.addReference(newValue, newReference);
		return newValue;
	}

	public void setPassword(String userPassword, String ownerPassword)
	{
		// A missing owner password falls back to the user password; a null user password drops the
		// password trailer.
		ownerPassword = ownerPassword == null ? userPassword : ownerPassword;

		if (userPassword == null)
		{
			this.trailer = null;
			return;
		}
		this.trailer = new Trailer();
		// The ID is assigned before key computation because the standard security handler derives
		// the key from the document ID.
		this.trailer.generateAndAssignDocumentID();
		this.encryption = this.createEncryptionDictionary();
		StandardEncryption.computeEncryptionKeys(ownerPassword, userPassword, encryption, this.trailer);
		this.trailer.setEncrypt(encryption);
	}

	private EncryptionDictionary createEncryptionDictionary()
	{
		EncryptionDictionary dict = new EncryptionDictionary();
		dict.setFilter(decodedStrings[14]);
		// V 2, Length 128 and R 3 select 128-bit RC4 with revision 3 of the standard security
		// handler.
		dict.setV(2);
		dict.setLength(128);
		dict.setR(3);
        // A copy is made so that adding the reserved bits does not change the configured
        // permission set.
        EnumSet<DocumentPermission> perms = EnumSet.copyOf(this.getPermissions());
        perms.addAll(DocumentPermission.getAllReserved());
		dict.setP(perms);
		dict.setEncryptMetadata(getEncryptMetadata());
		return dict;
	}

	public boolean isEncrypting()
	{
		if (encryption == null)
		{
			return false;
		}
		return encryptionSuspendCount == 0;
	}

	/**
	 * The bytes of a string or stream of the object as they go into the file:
	 * encrypted with the object's key while encrypting; those outside any
	 * object (the trailer's) stay as they are.
	 */
	byte[] encrypt(byte[] data, XrefEntry xref)
	{
		if (!this.isEncrypting() || xref == null)
		{
			return data;
		}
		// Each indirect object is encrypted with a key derived from its own object number and
		// generation.
		return StandardEncryption.getCryptographer(this.encryption, null, xref.getID(), xref.getGeneration()).encrypt(data);
	}

	public void suspendEncryption()
	{
		encryptionSuspendCount++;
	}

	public void resumeEncryption()
	{
		// More resumes than suspends throws.
		--encryptionSuspendCount;
		if (encryptionSuspendCount < 0)
		{
			throw new PdfException(decodedStrings[8]);
		}
	}

	public Encryption getEncryption()
	{
		return encryption;
	}

    public final EnumSet<DocumentPermission> getPermissions()
    {
        return this.permissions;
    }

    public final void setPermissions(EnumSet<DocumentPermission> value)
    {
        // Stores a copy, so later changes to the caller's set have no effect here.
        this.permissions = EnumSet.copyOf(value);
    }

    public final boolean getEncryptMetadata()
    {
        return this.encryptMetadata;
    }

    public final void setEncryptMetadata(boolean value)
    {
        this.encryptMetadata = value;
    }

	public final XrefTable getXrefTable()
	{
		return this.xrefTable;
	}

	public final IndentedPdfWriter getWriter()
	{
		return this.writer;
	}

	public final long getXrefOffset()
	{
		return this.xrefOffset;
	}

	public final void setXrefOffset(long value)
	{
		this.xrefOffset = value;
	}

	public final double getVersion()
	{
		return this.version;
	}

	public final void setVersion(double value)
	{
		// Rejects values below 1.0, such as 0.9.
		if (value < 1.0)
		{
			throw new IllegalArgumentException(decodedStrings[12]);
		}
		this.version = value;
	}

	public final DocumentInformation getDocumentInformation()
	{
		return this.documentInformation;
	}

	public final void setDocumentInformation(DocumentInformation value)
	{
		this.documentInformation = value;
	}

	public final DocumentDescriptor getDocumentDescriptor()
	{
		return this.documentDescriptor;
	}

	public final VersionMismatchAction getVersionMismatchAction()
	{
		return this.versionMismatchAction;
	}

    public final void setVersionMismatchAction(VersionMismatchAction value)
	{
		this.versionMismatchAction = value;
	}

	public final URI getBaseUri()
	{
		return this.baseUri;
	}

    public final void setBaseUri(URI value)
	{
		this.baseUri = value;
	}

	public final OutputIntentProvider getOutputIntentProvider()
	{
		return this.outputIntentProvider;
	}

    public final void setOutputIntentProvider(OutputIntentProvider value)
	{
		this.outputIntentProvider = value;
	}

	public final boolean getUsePeerDocumentsForReferences()
	{
		return this.usePeerDocumentsForReferences;
	}

	public final void setUsePeerDocumentsForReferences(boolean value)
	{
		this.usePeerDocumentsForReferences = value;
	}

	public final DateTime getSigningTime()
	{
		return this.signingTime;
	}

	public final void setSigningTime(DateTime value)
	{
		this.signingTime = value;
	}

	/**
	 * Message and keyword strings used throughout this class, fetched by fixed index; changing the
	 * order of the table changes every use.
	 */
	private static final String[] decodedStrings;
	static
	{
		String[] encoded = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		String[] strings = new String[24];
		for (int i = 0; i < encoded.length; ++i)
		{
			char[] array = encoded[i].toCharArray();
			// Each character is XOR-ed with a repeating five-character key
			for (int j = 0; j < array.length; ++j)
			{
				array[j] ^= "7a3Q;".charAt(j % 5);
			}
			// Each entry is built once, when the class loads, and interned.
			strings[i] = new String(array).intern();
		}
		decodedStrings = strings;
		// writeDocumentHeader prints these chars after '%' on the second header line.
		PdfDocumentWriter.headerBytes = new char[] {};
	}
}
