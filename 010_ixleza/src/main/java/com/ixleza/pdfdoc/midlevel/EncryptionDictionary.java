package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/** The encryption dictionary of the standard security handler; the computed key is not written. */
@AtalaInternal
public class EncryptionDictionary extends Encryption
{
	private int r;
	private byte[] o;
	private byte[] u;
	/**
	 * Starts empty. The NUMBER flag writes the set as one integer built from its bits.
	 */
	private EnumSet<DocumentPermission> p = EnumSet.noneOf(DocumentPermission.class);
	/**
	 * Starts true, the same as defaultEncryptMetadata().
	 */
	private boolean encryptMetadata = true;
	/**
	 * Has no PdfProperty annotation, so the key is never written to the dictionary.
	 */
	private byte[] key;

	@PdfProperty
	public final int getR()
	{
		return this.r;
	}

	public final void setR(int value)
	{
		this.r = value;
	}

	@PdfProperty
	public final byte[] getO()
	{
		return this.o;
	}

	public final void setO(byte[] value)
	{
		this.o = value;
	}

	@PdfProperty
	public final byte[] getU()
	{
		return this.u;
	}

	public final void setU(byte[] value)
	{
		this.u = value;
	}

	@PdfProperty(flags = PropertyDescriptor.NUMBER, elementClass = DocumentPermission.class)
	public final EnumSet<DocumentPermission> getP()
	{
		return this.p;
	}

	public final void setP(EnumSet<DocumentPermission> value)
	{
		this.p = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
	public final boolean getEncryptMetadata()
	{
		return this.encryptMetadata;
	}

	public final void setEncryptMetadata(boolean value)
	{
		this.encryptMetadata = value;
	}

	public static boolean defaultEncryptMetadata()
	{
		return true;
	}

	/** Written unencrypted: its strings are what the passwords are checked against. */
	@Override
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		// The finally block resumes encryption even if writing throws, so later objects are
		// encrypted again.
		writer.suspendEncryption();
		try
		{
			super.toStream(xref, writer);
		}
		finally
		{
			writer.resumeEncryption();
		}
	}

	/** The document's encryption key. */
	public final byte[] getKey()
	{
		return this.key;
	}

	public final void setKey(byte[] value)
	{
		this.key = value;
	}
}
