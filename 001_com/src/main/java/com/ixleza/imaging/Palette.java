package com.ixleza.imaging;

/** The colour table of an indexed image. */
public class Palette {
	private final Color[] entries;

	/** A palette of n entries, all black. */
	public Palette(int n) {
		entries = new Color[n];
		for (int i = 0; i < n; i++)
			entries[i] = new Color(0, 0, 0);
	}

	public Palette(PaletteType type) {
		this(type == PaletteType.BLACK_AND_WHITE ? 2 : 256);
		for (int i = 0; i < entries.length; i++) {
			// The steps spread over 0..255. Two entries give 0 and 255, and 256 entries give v =
			// i. Any type but BLACK_AND_WHITE gets 256 entries.
			int v = i * 255 / (entries.length - 1);
			entries[i] = new Color(v, v, v);
		}
	}

	/** @return the number of entries. */
	public int getColors() {
		return entries.length;
	}

	public Color getEntry(int index) {
		return entries[index];
	}

	public void setEntry(int index, Color color) {
		entries[index] = color;
	}

	/** @return the index of the entry nearest to the colour (RGB distance). */
	public int getClosestPaletteIndex(Color color) {
		// On a tie the lowest index wins, because the comparison is strict. An empty palette
		// returns 0.
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < entries.length; i++) {
			int dr = entries[i].getR() - color.getR();
			int dg = entries[i].getG() - color.getG();
			int db = entries[i].getB() - color.getB();
			// The largest distance is 3 * 255 * 255 = 195075, which fits in an int.
			int distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}
}
