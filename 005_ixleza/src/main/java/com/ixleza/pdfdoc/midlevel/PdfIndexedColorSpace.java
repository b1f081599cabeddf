/*
 * Writes an indexed color space for a PdfImage whose pixels are palette indices: a name, the base
 * space, the highest index, and a lookup table of palette colors as a string. When an ICC color
 * space is attached it serves as the base and is written as a referenced object; otherwise a
 * base-space name is written. buildLookupTable sizes each table entry from that ICC profile's
 * color space, with no profile meaning RGB. setIccProfile must therefore be called before toStream
 * for the base and the table to match.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

class PdfIndexedColorSpace extends PdfNameWriter {
	final PdfImage bitmap;
	Palette palette;
	/**
	 * Optional; null selects a plain base-space name and three RGB bytes per table entry.
	 */
	PdfIccColorSpace iccProfile;

	public PdfIndexedColorSpace(PdfImage bitmap, Palette p) {
		super();
		this.bitmap = bitmap;
		palette = p;
	}
	
	@Override
	public void toStream(XrefEntry stream, PdfDocumentWriter context) {
		try {				
			// Begin and end markers depend on the same test, so both are written or neither.
			if(context.hasReference(this)) {
				writeReferenceDefinitionBegin(this, stream, context);		
			}

			context.getWriter().println("");
			context.getWriter().indent();
			writeName(strings[7], stream, context);
			context.getWriter().println();
			if(iccProfile != null) {
				writeReferencedObject(iccProfile, stream, context);
			}
			else {
				String baseProfile;
				if(iccProfile == null || iccProfile.getColorProfile() == null) {
					baseProfile = strings[4];
				}
				else {
					ColorSpace cs =	iccProfile.getColorProfile().getProfileInfo().getColorSpace();
					switch(cs) {
						case GRAY:
							baseProfile = strings[2];
							break;
						case RGB:
							baseProfile = strings[3];
							break;
						case CMYK:
							baseProfile = strings[5];
							break;
						default:
							throw new IllegalArgumentException(strings[8] + cs.toColorSpaceString());
					}
				}
				writeName(baseProfile, stream, context);
			}
			// Next comes the highest index: a 256-color palette writes 255, a 16-color palette
			// writes 15.
			context.getWriter().println();
			// highest palette index
			intWriter(palette.getColors() - 1, stream, context, new PdfNumberFormat());
			context.getWriter().println();
			
			// The table comes last, after the base space and the highest index.
			writeLookupTable(stream, context);

			context.getWriter().printlnExdent("");

			if(context.hasReference(this)) {
				writeReferenceDefinitionEnd(this, stream, context);
			}	
		}
		catch(IOException ioe) {
			throw new PdfException(strings[6] + ioe.getMessage());
		}
	}

	private void writeLookupTable(XrefEntry stream, PdfDocumentWriter context) {
		// The raw table bytes are handed to PdfStringEncoder, which writes them as a PDF string
		// object.
		byte[] lookupTable = buildLookupTable();
		PdfStringEncoder stringObject = new PdfStringEncoder();
		stringObject.setData(lookupTable);
		stringObject.toStream(stream, context);	
	}

	private byte[] buildLookupTable() {
		ColorProfile sourceProfile = null;
		if(iccProfile != null) {
			sourceProfile = iccProfile.getColorProfile();
		}
		
		int numberOfComponents = componentsFor(sourceProfile);
		
		// One entry per palette color, packed back to back: 16 colors with a CMYK profile give 64
		// bytes.
		byte[] lookupTable = new byte[palette.getColors() * numberOfComponents];
		
		// Scratch buffers reused for every color; each is copied into the table before the next
		// iteration overwrites it.
		byte[] grayEntry = new byte[1];
		byte[] rgbEntry = new byte[3];
		byte[] cmykEntry = new byte[4];
		
		for(int i=0; i < palette.getColors();	i++) {
			Color color = palette.getEntry(i);
			byte[] currentBytes;
			
			if(numberOfComponents == 1) {
				currentBytes = grayEntry;
				// Gray uses the index of the nearest entry in a grayscale palette as the single
				// level, building that palette anew for each color.
				currentBytes[0] = (byte)new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(color);
			}
			else if(numberOfComponents == 3) {
				//rgb
				currentBytes = rgbEntry;
				// The casts keep the low 8 bits, so a channel of 200 is stored as the byte 0xC8.
				currentBytes[0] = (byte)color.getR();
				currentBytes[1] = (byte)color.getG();
				currentBytes[2] = (byte)color.getB();	
			}
			else if(numberOfComponents == 4) {
				//cmyk
				currentBytes = cmykEntry;
				// CmykColor converts the palette color, and its four channels are stored in C, M,
				// Y, K order.
				CmykColor cmykColor = new CmykColor(color);
				currentBytes[0] = (byte)cmykColor.getC();
				currentBytes[1] = (byte)cmykColor.getM();
				currentBytes[2] = (byte)cmykColor.getY();
				currentBytes[3] = (byte)cmykColor.getK();
			}
			else {
				throw new IllegalArgumentException(strings[1]);
			}
			// Entry i starts at i times the component count: RGB entry 2 fills bytes 6 to 8.
			System.arraycopy(currentBytes, 0, lookupTable, i * numberOfComponents, currentBytes.length);		
		}
		
		return lookupTable;
	}

	/**
	 * Maps the profile's color space to bytes per table entry: GRAY 1, RGB 3, CMYK 4; a null
	 * profile gives 3, and any other space throws with its name appended.
	 */
	private int componentsFor(ColorProfile profile) {
		if(profile == null) {
			return 3;  // rgb
		}
		else {
			switch(profile.getProfileInfo().getColorSpace()) {
				case GRAY:
					return 1;
				case RGB:
					return 3;
				case CMYK:
					return 4;
				default:
					throw new IllegalArgumentException(strings[0] + profile.getProfileInfo().getColorSpace().toColorSpaceString());
			}
		}		
	}
	
	public final PdfIccColorSpace getIccProfile() {
		return iccProfile;
	}

	/**
	 * Must be set before toStream, because both the base space and the table layout are chosen
	 * from it.
	 */
	public final void setIccProfile(PdfIccColorSpace iccProfile) {
		this.iccProfile = iccProfile;
	}

    private static final String[] strings;
    static {
        String[] tmp = new String[]{"", "", "", "", "", "", "", "", ""};
        for(int state = 0; state < tmp.length; state++){
            char[] tmpChar = tmp[state].toCharArray();
            int len = tmpChar.length;
            for(int i = 0; i < len; i++) {
                //Decode the i'th character
                tmpChar[i] = (char)(tmpChar[i] ^ (
                  (i%5 == 0) ? 90 :
                  (i%5 == 1) ? 61 :
                  (i%5 == 2) ? 24 :
                  (i%5 == 3) ? 12 :
                  91
                ));
            }
            tmp[state] = new String(tmpChar).intern();
        }
        strings = tmp;
    }
}
