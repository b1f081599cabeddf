/*
 * Writes a colour space entry that embeds an ICC colour profile as a PDF stream, tagging that
 * stream with the component count and the alternate colour space. When the document writer holds a
 * reference to this object, the output is wrapped in a reference definition so other objects can
 * point to it. Any IOException raised while writing is rethrown as a PdfException carrying its
 * message. The profile and alternate are also read back by PdfIndexedColorSpace through the
 * getters.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNameWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.io.IOException;

class PdfIccProfileStream extends PdfNameWriter {
	final PdfImageResource owner;
	ColorProfile colorProfile;
	ColorspaceType alternate;
	int componentCount;
	public PdfIccProfileStream(PdfImageResource owner, ColorProfile profile, ColorspaceType alternate, int componentCount) {
		super();
		this.owner = owner;
		this.colorProfile = profile;
		this.alternate = alternate;
		this.componentCount = componentCount;
	}
	
	public void toStream(XrefEntry xref, PdfDocumentWriter writer) {
		try {
			// The whole profile byte array becomes the stream's data.
			PdfStream profileStream = new PdfStream(new ByteArrayImageInputStream(colorProfile.getProfileBytes()));
			try {
				profileStream.getExtraEntries().put("", new PdfNumber(componentCount));
				profileStream.getExtraEntries().put(strings[0], alternate);
				// The begin and end of the reference definition use the same hasReference test, so
				// they are always written as a pair.
				if(writer.hasReference(this))
					writeReferenceDefinitionBegin(this, xref, writer);
			} catch(IOException ioe) {
				throw ioe;
			}
			try {
				writer.getWriter().println("");
				writer.getWriter().indent();
				writeName(strings[1], xref, writer);
				// The profile stream is written as a separate referenced object rather than
				// inline.
				writeReferencedObject(profileStream, xref, writer);
				writer.getWriter().printlnExdent("");
				if(writer.hasReference(this))
					writeReferenceDefinitionEnd(this, xref, writer);
			} catch(IOException ioe) {
				throw ioe;
			}
		} catch(IOException ioe) {
			// Converts the checked IOException into PdfException, so callers of toStream need not
			// handle IOException.
			throw new PdfException(strings[2] + ioe.getMessage());
		}
	}

	public final ColorspaceType getAlternate() {
		return alternate;
	}
		
	public final ColorProfile getColorProfile() {
		return colorProfile;
	}

	// strings are stored XOR-encoded with a five-character key
	private static final int[] KEY = {40, 108, 39, 94, 125};

	private static final String[] strings = {decode(""), decode(""), decode("")};

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ KEY[i % 5]);
		return new String(chars).intern();
	}
}
