/*
 * Carries a DCT compression quality fixed at construction, limited to 0 through 100.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfDctImageCodecDetails extends PdfImageCodecDetails {
	public PdfDctImageCodecDetails(int quality) {
		try {
			// Both bounds are inclusive, so 0 and 100 pass while -1 or 101 raise
			// IllegalArgumentException.
			if ((quality < 0) || (quality > 100))
				throw new IllegalArgumentException(qualityRangeMessage);

			setQuality(quality);
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
	}
	
	public final int getQuality() {
		return quality;
	}
	private final void setQuality(int value) {
		quality = value;
	}
	
	private int quality;
	
	private static final String qualityRangeMessage = decode("");
	
	// Strings are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 71; break;
			case 1: key = 17; break;
			case 2: key = 78; break;
			case 3: key = 22; break;
			default: key = 60; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
