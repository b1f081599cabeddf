/*
 * Supplies per-character metrics for a TrueType font. The constructor copies the character range,
 * ascent, descent, leading and bounding box from the font descriptor, then wraps the font in a new
 * FontHolder. It rejects a font without a descriptor with a PdfException before setting any
 * metric. getCharMetrics then looks up advance widths within the copied range.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.TrueTypeFontData;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class TrueTypeFontMetrics extends PdfFontMetrics {
	public TrueTypeFontMetrics(TrueTypeFontData ttFont) {
		ttFont_ = ttFont;
		firstChar_ = ttFont_.getFirstChar();
		lastChar_ = ttFont_.getLastChar();
		FontDescriptor desc = ttFont_.getFontDescriptor();
		
		try {
			if (desc == null)
				throw new PdfException(missingDescriptorMessage);
		}
		catch (PdfException perr) {
			throw perr;
		}
		

		setAscent(desc.getAscent());
		setDescent(desc.getDescent());
		setLeading(desc.getLeading());
		// The bounds take the box's lower-left corner plus its width and height, not its two
		// corners.
		double minx = desc.getFontBBox().getMinX();
		double miny = desc.getFontBBox().getMinY();
		double width = desc.getFontBBox().getWidth();
		double height = desc.getFontBBox().getHeight();
		setFontBounds(new PdfBounds(minx, miny, width, height));		
		
		setFontHolder(new FontHolder());
		getFontHolder().setTTFont(ttFont_);
	}
	

	/**
	 * The widths list starts at firstChar_, so with firstChar_ 32 the character 'A' (65) reads
	 * entry 33. Codes outside firstChar_..lastChar_ keep the empty point. Either result passes
	 * through ctm, so the width comes back in that transform's space.
	 */
	@Override
	protected PdfPoint getCharMetrics(char c, PdfTransform ctm) {
		PdfPoint result = PdfPoint.empty();
		
		try {
			int code = c;
			
			if ((code >= firstChar_) && (code <= lastChar_)) {
				double width = ((Number)ttFont_.getWidths().get(code - firstChar_)).doubleValue();
				result = new PdfPoint(width, 0.0);
			}
		}
		catch (PdfException perr) {
			throw perr;
		}

		
		return ctm.transform(result);
	}
	

	private TrueTypeFontData ttFont_;
	private int firstChar_;
	private int lastChar_;
	

	@AtalaInternal
	public final FontHolder getFontHolder() {
		return fontHolder;
	}
	private final void setFontHolder(FontHolder value) {
		fontHolder = value;
	}
	private FontHolder fontHolder;
	
	private static final String missingDescriptorMessage = decode("");
	
	// Strings are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 64; break;
			case 1: key = 83; break;
			case 2: key = 40; break;
			case 3: key = 54; break;
			default: key = 92; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
