package com.ixleza.imaging;

public class CmykColor
{
	private int packedValue;

	// Message text is stored XOR-encoded with a five-value key.
	private static final String OUT_OF_RANGE_MESSAGE;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 87;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 57;
				break;
			default:
				mask = 47;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		OUT_OF_RANGE_MESSAGE = new String(chars).intern();
	}

	public CmykColor(int value) {
		packedValue = value;
	}

	public CmykColor(int c, int m, int y, int k) {		
		if (c >= 0 && c <= 255 && m >= 0 && m <= 255 && y >= 0 && y <= 255 && k >= 0 && k <= 255)
			packedValue = ((c & 0xff) << 24) | ((m & 0xff) << 16) | ((y & 0xff) << 8) | (k & 0xff);
		else
			throw new IllegalArgumentException(OUT_OF_RANGE_MESSAGE);
	}

	public CmykColor(Color rgb) {	
		// Converts a RGB value to a CYMK value
		
		// convert to pure CYMK
		int c = 255 - rgb.getR();
		int m = 255 - rgb.getG();
		int y = 255 - rgb.getB();
		
		// replace equal parts with 'k' value
		int k = Math.min(c, Math.min(m, y));
		c -= k;
		m -= k;
		y -= k;
		
		// adjust the cyan, magenta, and yellow values to account for
		// the replaced 'k'
		double range = 255 - k;
		c = (int) (c / range * 255.0);
		m = (int) (m / range * 255.0);
		y = (int) (y / range * 255.0);
		
		// combined into packed cmyk value
		packedValue = ((c & 0xff) << 24) | ((m & 0xff) << 16) | ((y & 0xff) << 8) | (k & 0xff);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof CmykColor))
			return false;

		return ((CmykColor)obj).packedValue == packedValue;
	}

	public int hashCode() {
		return packedValue;
	}
	
	public int getC() {
		return (packedValue >> 24) & 0xff;
	}
	
	public int getM() {
		return (packedValue >> 16) & 0xff;
	}
	
	public int getY() {
		return (packedValue >> 8) & 0xff;
	}
	
	public int getK() {
		return packedValue & 0xff;
	}

	public Color getRgb() {
		int k = getK();
		int r = Math.min(255, k + (int)(getC() / 255.0 * (255 - k)));
		int g = Math.min(255, k + (int)(getM() / 255.0 * (255 - k)));
		int b = Math.min(255, k + (int)(getY() / 255.0 * (255 - k)));
		
		// convert values to units so they are dark
		// as opposed to bright
		r = 255 - r;
		g = 255 - g;
		b = 255 - b;
		
		return new Color(r, g, b);
	}
}
