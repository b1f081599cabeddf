/*
 * Writes an ICC-based color space for a PdfImage. The profile bytes become an embedded PdfStream
 * whose extra dictionary entries carry the component count and the alternate color space. Inside
 * an indented block a name is written, followed by that stream as a referenced object. When the
 * document writer holds a reference to this object, the block is wrapped in reference definition
 * begin and end markers.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIccColorSpace extends PdfNameWriter {
	final PdfImage owner;
	ColorProfile colorProfile;
	/**
	 * Written as the stream's numeric extra entry as given; it is not compared with the profile.
	 */
	int numComponents;
	ColorspaceType alternate;

	public PdfIccColorSpace(PdfImage owner, ColorProfile colorProfile,
	ColorspaceType alternate, int numComponents) {
		super();
		this.owner = owner;
		this.colorProfile = colorProfile;
		this.alternate = alternate;
		this.numComponents = numComponents;
	}
	
	@Override
	public void toStream(XrefEntry stream, PdfDocumentWriter context) {
		try {
            ByteArrayImageInputStream profileData = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            PdfStream profileStream = new PdfStream(profileData);

			// extra entries: component count and alternate color space
			profileStream.getExtraEntries().put("", new PdfNumber(numComponents));
			// The alternate ColorspaceType is stored directly as the entry's value object.
			profileStream.getExtraEntries().put(strings[0], alternate);

			// This test and the one after the block must agree, so the begin and end markers are
			// always written as a pair.
			if(context.hasReference(this)) {
				writeReferenceDefinitionBegin(this, stream, context);		
			}
			context.getWriter().println("");
			context.getWriter().indent();
			writeName(strings[2], stream, context);
			writeReferencedObject(profileStream, stream, context);
			context.getWriter().printlnExdent("");

			if(context.hasReference(this)) {
				writeReferenceDefinitionEnd(this, stream, context);
			}	
		}
		catch(IOException ioe) {
			// Any IOException in the block is rethrown as an unchecked PdfException carrying the
			// original message.
			throw new PdfException(strings[1] + ioe.getMessage());
		}
	}

	public final ColorspaceType getAlternate() {
		return this.alternate;
	}

	public final ColorProfile getColorProfile() {
		return this.colorProfile;
	}

    private static final String[] strings;
    static {
        String[] tmp = new String[]{"", "", ""};
        for(int state = 0; state < tmp.length; state++){
            char[] tmpChar = tmp[state].toCharArray();
            int len = tmpChar.length;
            for(int i = 0; i < len; i++) {
                //Decode the i'th character
                tmpChar[i] = (char)(tmpChar[i] ^ (
                  (i%5 == 0) ? 74 :
                  (i%5 == 1) ? 6 :
                  (i%5 == 2) ? 65 :
                  (i%5 == 3) ? 78 :
                  32
                ));
            }
            tmp[state] = new String(tmpChar).intern();
        }
        strings = tmp;
    }
}
