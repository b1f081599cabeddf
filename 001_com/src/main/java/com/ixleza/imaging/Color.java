package com.ixleza.imaging;

/** An 8-bit per channel ARGB colour. Immutable. */
public class Color {
	private final int argb;

	public Color(int r, int g, int b) {
		this(255, r, g, b);
	}

	public Color(int a, int r, int g, int b) {
		// Out-of-range channels wrap rather than clamp: 256 becomes 0 and -1 becomes 255.
		argb = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	/** The colour of a packed 0xAARRGGBB value. */
	public static Color FromARGB(int argb) {
		// Each argument carries higher bits, but the constructor masks every channel to 8 bits, so
		// 0x80FF0000 gives a=0x80, r=0xFF, g=0, b=0.
		return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
	}

	public static Color fromAwtColor(java.awt.Color color) {
		return FromARGB(color.getRGB());
	}

	public int getA() {
		// The unsigned shift yields 0..255 with no mask.
		return argb >>> 24;
	}

	public int getR() {
		return (argb >> 16) & 0xff;
	}

	public int getG() {
		return (argb >> 8) & 0xff;
	}

	public int getB() {
		return argb & 0xff;
	}

	public boolean equals(Object obj) {
		return obj instanceof Color && ((Color) obj).argb == argb;
	}

	public int hashCode() {
		return argb;
	}
}
