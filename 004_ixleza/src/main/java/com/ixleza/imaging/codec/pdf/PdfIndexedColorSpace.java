/*
 * Writes an indexed colour space for a palette image: a leading name, the base colour space, the
 * highest palette index and a lookup table built from the palette entries. The base is a reference
 * to the attached ICC profile stream if setIccProfile has supplied one, otherwise a fixed name.
 * The number of lookup bytes per entry follows the profile's colour space: 1 for gray, 3 for RGB
 * or when there is no profile, and 4 for CMYK. Any IOException becomes a PdfException.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNameWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumberFormat;
import com.ixleza.pdfdoc.midlevel.PdfStringEncoder;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.io.IOException;

class PdfIndexedColorSpace extends PdfNameWriter {
	Palette palette;
	PdfIccProfileStream iccProfile;
	final PdfImageResource owner;
	
	public PdfIndexedColorSpace(PdfImageResource owner, Palette palette) {
		super();
		this.owner = owner;
		this.palette = palette;
	}
	
	/*
	 * Writes the base color space, the highest palette index and the lookup table.
	 */
	public void toStream(XrefEntry xref, PdfDocumentWriter writer) {
		try {
			if(writer.hasReference(this))
				writeReferenceDefinitionBegin(this, xref, writer);
			writer.getWriter().println("");
			writer.getWriter().indent();
			writeName(strings[5], xref, writer);
			writer.getWriter().println();
			if(iccProfile != null) {
				writeReferencedObject(iccProfile, xref, writer);
			} else {
				// The fixed name used as base colour space when no ICC profile is attached.
				String csName = strings[7];
				if(iccProfile != null && iccProfile.getColorProfile() != null) {
					ColorSpace colorSpace = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
					switch(colorSpace) {
					case RGB:
						csName = strings[2];
						break;
					case CMYK:
						csName = strings[8];
						break;
					case GRAY:
						csName = strings[6];
						break;
					default:
						throw new IllegalArgumentException(strings[4] + colorSpace.toColorSpaceString());
					}
				}
				writeName(csName, xref, writer);
			}
			writer.getWriter().println();
			// The highest valid index, so a 256-colour palette writes 255.
			intWriter(palette.getColors() - 1, xref, writer, new PdfNumberFormat());
			writer.getWriter().println();
			writeLookupStream(xref, writer);
			writer.getWriter().printlnExdent("");
			if(writer.hasReference(this))
				writeReferenceDefinitionEnd(this, xref, writer);
		} catch(IOException ioe) {
			throw new PdfException(strings[3] + ioe.getMessage());
		}
	}
	
	/**
	 * The lookup table is written as a PDF string holding the raw bytes.
	 */
	private void writeLookupStream(XrefEntry xref, PdfDocumentWriter writer) {
		byte[] data = buildLookupBytes();
		PdfStringEncoder str = new PdfStringEncoder();
		str.setData(data);
		str.toStream(xref, writer);
	}
	
	private byte[] buildLookupBytes() {
		ColorProfile cp = null;
		if(iccProfile != null)
			cp = iccProfile.getColorProfile();
		int componentCount = componentCount(cp);
		// Sized as colours times components, for example 16 colours with an RGB profile give 48
		// bytes.
		byte[] data = new byte[palette.getColors() * componentCount];
		// Scratch buffers reused across entries; every byte of the chosen buffer is overwritten
		// before it is copied out.
		byte[] b1 = new byte[1];
		byte[] b3 = new byte[3];
		byte[] b4 = new byte[4];
		for(int i = 0; i < palette.getColors(); i++) {
			Color c = palette.getEntry(i);
			byte[] chunk = null;
			if(componentCount == 1) {
				chunk = b1;
				// The grey level is the index of the closest entry in a newly built GRAYSCALE
				// palette.
				chunk[0] = (byte)new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(c);
			} else if(componentCount == 3) {
				chunk = b3;
				// The byte casts keep the low 8 bits, so 200 is stored with the same bit pattern
				// as an unsigned byte.
				chunk[0] = (byte)c.getR();
				chunk[1] = (byte)c.getG();
				chunk[2] = (byte)c.getB();
			} else if(componentCount == 4) {
				chunk = b4;
				// CMYK components come from converting the RGB entry with CmykColor.
				CmykColor cmyk = new CmykColor(c);
				chunk[0] = (byte)cmyk.getC();
				chunk[1] = (byte)cmyk.getM();
				chunk[2] = (byte)cmyk.getY();
				chunk[3] = (byte)cmyk.getK();
			} else
				throw new IllegalArgumentException(strings[1]);
			// Entry i starts at byte i times componentCount, for example CMYK entry 2 starts at
			// byte 8.
			System.arraycopy(chunk, 0, data, i * componentCount, chunk.length);
		}

		return data;
	}
	
	private int componentCount(ColorProfile profile) {
		// No profile means three components, matching the RGB path of buildLookupBytes.
		if(profile == null)
			return 3;
		switch(profile.getProfileInfo().getColorSpace()) {
		case GRAY:
			return 1;
		case RGB:
			return 3;
		case CMYK:
			return 4;
		default:
			// Colour spaces other than gray, RGB and CMYK are rejected, naming the offending space
			// in the message.
			throw new IllegalArgumentException(strings[0] + profile.getProfileInfo().getColorSpace().toColorSpaceString());
		}
	}

	public final PdfIccProfileStream getIccProfile() {
		return iccProfile;
	}

	public final void setIccProfile(PdfIccProfileStream iccProfile) {
		this.iccProfile = iccProfile;
	}

	// strings are stored XOR-encoded with a five-character key
	private static final int[] KEY = {111, 106, 117, 3, 106};

	private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ KEY[i % 5]);
		return new String(chars).intern();
	}
}
