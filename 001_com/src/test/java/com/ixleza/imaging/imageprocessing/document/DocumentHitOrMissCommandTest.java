package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.annotate.Unlicensed;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.licensing.IxlezaLicenseException;
import org.junit.jupiter.api.Test;

import java.awt.Rectangle;

import static org.junit.jupiter.api.Assertions.*;

class DocumentHitOrMissCommandTest {

	private static final IntegerMatrix CENTRE = new IntegerMatrix(3, 3, new int[] {0, 0, 0, 0, 1, 0, 0, 0, 0});
	private static final IntegerMatrix RING = new IntegerMatrix(3, 3, new int[] {1, 1, 1, 1, 0, 1, 1, 1, 1});

	// the set pixels of a 1-bit image, as "x,y" pairs
	private static String bits(AtalaImage img) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < img.getHeight(); y++) {
			byte[] row = img.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y);
			for (int x = 0; x < img.getWidth(); x++)
				if ((row[x >> 3] & (0x80 >> (x & 7))) != 0)
					s.append(x).append(',').append(y).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	void licenceRefusedThenHitOrMissKeepsIsolatedDots() {
		assertThrows(IxlezaLicenseException.class, DocumentHitOrMissCommand::new);
		assertThrows(IxlezaLicenseException.class, () -> new DocumentHitOrMissCommand(CENTRE, RING));

		// behind the check: made as Unlicensed does, with the fields its constructor sets
		DocumentHitOrMissCommand command = Unlicensed.instance(DocumentHitOrMissCommand.class);
		command.helper = new MorphoHelpers();
		command.setRegion(new Rectangle());
		command.setForegroundMask(CENTRE);
		// dots at (2,2) and (0,0), a pair at (6,2)-(7,2)
		AtalaImage page = new AtalaImage(10, 5, PixelFormat.PIXEL_1BPP_INDEXED);
		PixelAccessor a = page.getPixelMemory().acquirePixelAccessor();
		a.getScanline(0)[0] = (byte) 0x80;
		a.getScanline(2)[0] = (byte) 0x23;
		a.release();
		// the masks' columns, then their rows, must agree
		command.setBackgroundMask(new IntegerMatrix(1, 3, new int[3]));
		assertThrows(IllegalArgumentException.class, () -> command.apply(page));
		command.setBackgroundMask(new IntegerMatrix(3, 1, new int[3]));
		assertThrows(IllegalArgumentException.class, () -> command.apply(page));
		command.setBackgroundMask(RING);
		// the corner dot counts: outside the image is background
		assertEquals("0,0 2,2", bits(command.apply(page).getImage()));
		// a region: the window starts at its origin and the destination is region-sized
		command.setRegion(new Rectangle(1, 1, 3, 3));
		assertEquals("1,1", bits(command.apply(page).getImage()));
	}

	@Test
	void borderRemovalResultsLicenceRefused() {
		assertThrows(IxlezaLicenseException.class, BorderRemovalResults::new);
	}
}
