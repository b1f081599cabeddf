package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import org.junit.jupiter.api.Test;

import java.awt.Dimension;

import static org.junit.jupiter.api.Assertions.*;

class ResampleColormappedToRgbCommandTest {

	// 8bpp indexed, entry 0 black, entry 1 red, pixels chosen by the pattern
	private static AtalaImage indexed(int w, int h, boolean checker) {
		AtalaImage img = new AtalaImage(w, h, PixelFormat.PIXEL_8BPP_INDEXED);
		img.getPalette().setEntry(0, new Color(0, 0, 0));
		img.getPalette().setEntry(1, new Color(255, 0, 0));
		img.setResolution(new Dpi(200, 150, ResolutionUnit.DOTS_PER_INCH));
		for (int y = 0; y < h; y++) {
			byte[] row = img.getPixelMemory().acquirePixelAccessor().getScanline(y);
			for (int x = 0; x < w; x++)
				row[x] = (byte) (checker ? (x + y) & 1 : 1);
		}
		return img;
	}

	private static byte[] row(AtalaImage img, int y) {
		return img.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y);
	}

	@Test
	void areaAverageShrinksPalettedToBgr() {
		AtalaImage out = new ResampleColormappedToRgbCommand(new Dimension(100, 50), ResampleMethod.AREA_AVERAGE)
				.apply(indexed(200, 100, true)).getImage();
		assertEquals(100, out.getWidth());
		assertEquals(50, out.getHeight());
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, out.getPixelFormat());
		assertEquals(new Dpi(200, 150, ResolutionUnit.DOTS_PER_INCH), out.getResolution());
		// each pixel averages two black and two red pixels: B, G, R = 0, 0, 128
		byte[] last = row(out, 49);
		assertArrayEquals(new byte[] {0, 0, (byte) 128}, new byte[] {last[297], last[298], last[299]});
	}

	@Test
	void kernelWeightsAddUpToOne() {
		// a one-colour image keeps its colour through any kernel, shrinking or enlarging, up to the edges
		for (Dimension size : new Dimension[] {new Dimension(7, 4), new Dimension(23, 31)}) {
			AtalaImage out = new ResampleColormappedToRgbCommand(size, ResampleMethod.LANCZOS3)
					.apply(indexed(10, 10, false)).getImage();
			for (int y = 0; y < out.getHeight(); y++) {
				byte[] line = row(out, y);
				for (int x = 0; x < out.getWidth(); x++)
					assertEquals(255, line[x * 3 + 2] & 0xff, "R at " + x + "," + y);
			}
		}
	}

	@Test
	void sizeAndMethodRules() {
		// no target size (0 x 0): the size comes from maxSize, keeping the aspect ratio
		AtalaImage out = new ResampleColormappedToRgbCommand(100, ResampleMethod.AREA_AVERAGE)
				.apply(indexed(200, 100, true)).getImage();
		assertEquals(new Dimension(100, 50), new Dimension(out.getWidth(), out.getHeight()));
		// maxSize 0 gives no size
		assertThrows(IllegalArgumentException.class,
				() -> new ResampleColormappedToRgbCommand(ResampleMethod.BILINEAR).apply(indexed(20, 10, true)));
		// area average only shrinks; nearest neighbour and bicubic are refused
		for (ResampleMethod m : new ResampleMethod[] {ResampleMethod.AREA_AVERAGE, ResampleMethod.NEAREST_NEIGHBOR,
				ResampleMethod.BICUBIC})
			assertThrows(IllegalArgumentException.class,
					() -> new ResampleColormappedToRgbCommand(new Dimension(40, 20), m).apply(indexed(20, 10, true)));
	}
}
