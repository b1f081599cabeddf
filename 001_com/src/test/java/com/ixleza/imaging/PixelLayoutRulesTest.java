package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.imaging.imagesources.ImageSourceNode;

import java.awt.image.BufferedImage;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class PixelLayoutRulesTest {

	private static byte[] row(AtalaImage image, int y) {
		return image.getPixelMemory().acquirePixelAccessor().getScanline(y);
	}

	@Test
	void packedPixelsAreMsbFirstAndWideSamplesLittleEndian() {
		BufferedImage binary = new BufferedImage(10, 1, BufferedImage.TYPE_BYTE_BINARY);
		binary.setRGB(0, 0, 0xffffff);
		binary.setRGB(9, 0, 0xffffff);
		AtalaImage bits = AtalaImage.fromBufferedImage(binary);
		assertArrayEquals(new byte[] {(byte) 0x80, 0x40}, new byte[] {row(bits, 0)[0], row(bits, 0)[1]});
		assertEquals(0xffffffff, bits.toBufferedImage().getRGB(9, 0));

		BufferedImage wide = new BufferedImage(2, 1, BufferedImage.TYPE_USHORT_GRAY);
		wide.getRaster().setSample(1, 0, 0, 0x1234);
		AtalaImage gray16 = AtalaImage.fromBufferedImage(wide);
		assertEquals(PixelFormat.PIXEL_16BPP_GRAYSCALE, gray16.getPixelFormat());
		assertArrayEquals(new byte[] {0x34, 0x12}, new byte[] {row(gray16, 0)[2], row(gray16, 0)[3]});
		assertEquals(0x1234, gray16.toBufferedImage().getRaster().getSample(1, 0, 0));
	}

	@Test
	void changerUsesLumaAndThresholdsAt128() {
		AtalaImage image = new AtalaImage(3, 1, PixelFormat.PIXEL_24BPP_BGR);
		byte[] bgr = {0, 0, (byte) 255, 127, 127, 127, (byte) 128, (byte) 128, (byte) 128};
		System.arraycopy(bgr, 0, row(image, 0), 0, 9);
		assertEquals(76, row(image.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE), 0)[0]);
		AtalaImage bits = image.getChangedPixelFormat(PixelFormat.PIXEL_1BPP_INDEXED);
		assertEquals(0x20, row(bits, 0)[0]);
		assertEquals(new Color(255, 255, 255), bits.getPalette().getEntry(1));
	}

	@Test
	void commandsAndSplitsRefuseIndexedImages() {
		AtalaImage indexed = new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_INDEXED);
		assertThrows(IncompatiblePixelFormatException.class, () -> new InvertCommand().apply(indexed));
		assertThrows(IncompatiblePixelFormatException.class, () -> indexed.splitChannels(Channels.ALL_CHANNELS));
	}

	@Test
	void splitChannelsOfGrayAlphaAnd16BitFormats() {
		AtalaImage grayAlpha = new AtalaImage(1, 1, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA);
		row(grayAlpha, 0)[0] = 7;
		row(grayAlpha, 0)[1] = 9;
		AtalaImage[] channels = grayAlpha.splitChannels(Channels.ALL_CHANNELS);
		assertEquals(2, channels.length);
		assertEquals(7, row(channels[0], 0)[0]);
		assertEquals(9, row(channels[1], 0)[0]);

		AtalaImage bgra64 = new AtalaImage(1, 1, PixelFormat.PIXEL_64BPP_BGRA);
		row(bgra64, 0)[6] = 0x34;
		row(bgra64, 0)[7] = 0x12;
		AtalaImage alpha = bgra64.splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
		assertEquals(PixelFormat.PIXEL_16BPP_GRAYSCALE, alpha.getPixelFormat());
		assertArrayEquals(new byte[] {0x34, 0x12}, new byte[] {row(alpha, 0)[0], row(alpha, 0)[1]});
	}

	@Test
	void releasingAnUnacquiredNodeThrowsAndKeepsTheCount() {
		ImageSourceNode node = new ImageSourceNode(new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE), null);
		assertThrows(InvalidOperationException.class, node::release);
		assertTrue(node.isReleased());
	}
}
