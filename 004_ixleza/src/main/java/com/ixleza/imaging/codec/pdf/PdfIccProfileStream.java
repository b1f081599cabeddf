package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfBaseObject;
import com.ixleza.pdfdoc.midlevel.PdfColorSpaceObject;
import com.ixleza.pdfdoc.midlevel.PdfInputStreamObject;
import com.ixleza.pdfdoc.midlevel.PdfInteger;
import com.ixleza.pdfdoc.midlevel.PdfOutput;
import com.ixleza.pdfdoc.midlevel.PdfWriteContext;

import java.io.IOException;

class PdfIccProfileStream extends PdfBaseObject {
	final PdfImageResource owner;
	ColorProfile colorProfile;
	PdfColorSpaceObject alternate;
	int componentCount;
	public PdfIccProfileStream(PdfImageResource owner, ColorProfile profile, PdfColorSpaceObject alternate, int componentCount) {
		super();
		this.owner = owner;
		this.colorProfile = profile;
		this.alternate = alternate;
		this.componentCount = componentCount;
	}
	
	public void toStream(PdfOutput out, PdfWriteContext context) {
		try {
			ByteArrayImageInputStream biis = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
			PdfInputStreamObject dct = new PdfInputStreamObject(biis);
			try {
				dct.getExtraEntries().put("", new PdfInteger(componentCount));
				dct.getExtraEntries().put(strings[0], alternate);
				if(context.hasReference(this))
					writeReferenceDefinitionBegin(this, out, context);
			} catch(IOException ioe) {
				throw ioe;
			}
			try {
				context.getWriter().println("");
				context.getWriter().indent();
				writeName(strings[1], out, context);
				writeReferencedObject(dct, out, context);
				context.getWriter().printlnExdent("");
				if(context.hasReference(this))
					writeReferenceDefinitionEnd(this, out, context);
			} catch(IOException ioe) {
				throw ioe;
			}
		} catch(IOException ioe) {
			throw new PdfException(strings[2] + ioe.getMessage());
		}
	}

	public final PdfColorSpaceObject getAlternate() {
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
