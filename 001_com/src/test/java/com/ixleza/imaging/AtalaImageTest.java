package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtalaImageTest {

	private static byte[] row(AtalaImage image, int y) {
		return image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y);
	}

	@Test
	void newImageIsZeroedWithAlignedStrideAndDefaults() {
		AtalaImage image = new AtalaImage(100, 50, PixelFormat.PIXEL_24BPP_BGR);
		// 100 pixels x 3 bytes = 300, which is already a multiple of 4.
		assertEquals(300, image.getRowStride());
		assertEquals(24, image.getColorDepth());
		assertEquals(new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH), image.getResolution());
		assertNull(image.getColorProfile());
		assertNull(image.getPalette());
		assertArrayEquals(new byte[300], row(image, 49));
		// A 1-bit image gets a 2-entry palette; the 24-bit image above has none.
		assertEquals(2, new AtalaImage(3, 1, PixelFormat.PIXEL_1BPP_INDEXED).getPalette().getColors());
	}

	@Test
	void loadsAFrameOfAMultiPageTiff(@TempDir Path dir) throws Exception {
		File file = dir.resolve("two.tif").toFile();
		BufferedImage rgb = new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(1, 2, 0x102030);
		BufferedImage binary = new BufferedImage(9, 3, BufferedImage.TYPE_BYTE_BINARY);
		binary.setRGB(8, 2, 0xffffff);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (FileImageOutputStream out = new FileImageOutputStream(file)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			writer.writeToSequence(new IIOImage(rgb, null, null), null);
			writer.writeToSequence(new IIOImage(binary, null, null), null);
			writer.endWriteSequence();
		}
		try (FileImageInputStream in = new FileImageInputStream(file)) {
			// Frame index 1 is the second page, the 9x3 binary image.
			AtalaImage page = new AtalaImage(in, 1, null);
			assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, page.getPixelFormat());
			assertEquals(9, page.getWidth());
			assertEquals(0xff, page.getPalette().getEntry(1).getR());
			// Pixel 8 of row 2 is the first bit of byte 1, most significant bit first, so it is
			// 0x80.
			assertEquals((byte) 0x80, row(page, 2)[1]);
		}
		File png = dir.resolve("gray.png").toFile();
		BufferedImage gray = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
		ImageWriter pngWriter = ImageIO.getImageWritersByFormatName("png").next();
		IIOMetadata metadata = pngWriter.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(gray), null);
		IIOMetadataNode phys = new IIOMetadataNode("pHYs");
		// 11811 pixels per metre is 300 dpi: 11811 x 0.0254 = 299.9994.
		phys.setAttribute("pixelsPerUnitXAxis", "11811");
		phys.setAttribute("pixelsPerUnitYAxis", "11811");
		phys.setAttribute("unitSpecifier", "meter");
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
		root.appendChild(phys);
		metadata.mergeTree("javax_imageio_png_1.0", root);
		try (FileImageOutputStream out = new FileImageOutputStream(png)) {
			pngWriter.setOutput(out);
			pngWriter.write(new IIOImage(gray, null, metadata));
		}
		AtalaImage loaded = new AtalaImage(png.getPath());
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, loaded.getPixelFormat());
		assertEquals(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH), loaded.getResolution());
	}

	@Test
	void bufferedImageRoundTripKeepsBgraPixels() {
		AtalaImage image = new AtalaImage(64, 64, PixelFormat.PIXEL_32BPP_BGRA);
		BufferedImage canvas = image.toBufferedImage();
		assertEquals(BufferedImage.TYPE_INT_ARGB, canvas.getType());
		// Pixel 3 of row 5 takes bytes 12..15 (3x4), stored in the order B, G, R, A.
		canvas.setRGB(3, 5, 0x80112233);
		AtalaImage back = AtalaImage.fromBufferedImage(canvas);
		assertEquals(PixelFormat.PIXEL_32BPP_BGRA, back.getPixelFormat());
		assertArrayEquals(new byte[] {0x33, 0x22, 0x11, (byte) 0x80},
				Arrays.copyOfRange(row(back, 5), 12, 16));
		// The canvas is a copy: drawing on it leaves the source image zeroed.
		assertArrayEquals(new byte[4], Arrays.copyOfRange(row(image, 5), 12, 16));
	}

	@Test
	void bgraChangesToBgrWithTheSameDpi() {
		AtalaImage image = new AtalaImage(2, 1, PixelFormat.PIXEL_32BPP_BGRA);
		image.setResolution(new Dpi(300, 200, ResolutionUnit.DOTS_PER_INCH));
		image.getPixelMemory().acquirePixelAccessor().getScanline(0)[4] = 9;
		AtalaImage bgr = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
		assertEquals(PixelFormat.PIXEL_24BPP_BGR, bgr.getPixelFormat());
		assertEquals(image.getResolution(), bgr.getResolution());
		// Byte 4 is the B of pixel 1; in BGR that pixel starts at byte 3.
		assertEquals(9, row(bgr, 0)[3]);
		// 10 one-bit pixels need 2 bytes, and rows are padded to 4.
		assertEquals(4, PixelFormatUtilities.rowStride(PixelFormat.PIXEL_1BPP_INDEXED, 10));
		// Asking for the format the image already has still returns a new image.
		assertNotSame(image, image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA));
	}

	@Test
	void splitChannelsPutsAlphaAtItsPosition() {
		AtalaImage image = new AtalaImage(1, 1, PixelFormat.PIXEL_32BPP_BGRA);
		System.arraycopy(new byte[] {1, 2, 3, 4}, 0, image.getPixelMemory().acquirePixelAccessor().getScanline(0), 0, 4);
		// The result is indexed by channel, and channels not requested are null, so alpha lands at
		// index 3.
		AtalaImage[] alpha = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
		assertNull(alpha[0]);
		assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, alpha[3].getPixelFormat());
		assertEquals(4, row(alpha[3], 0)[0]);
		AtalaImage[] all = image.splitChannels(Channels.ALL_CHANNELS);
		// Channel order follows memory order: the first channel is byte value 1, the third is 3.
		assertEquals(1, row(all[0], 0)[0]);
		assertEquals(3, row(all[2], 0)[0]);
	}

	@Test
	void invertTwiceRestoresTheImageInPlace() {
		AtalaImage image = new AtalaImage(9, 1, PixelFormat.PIXEL_1BPP_INDEXED);
		Palette palette = image.getPalette();
		// Invert changes the image itself and returns it, keeping the same palette object; a
		// zeroed row of 8 pixels becomes 0xff.
		assertSame(image, new InvertCommand().apply(image).getImage());
		assertEquals((byte) 0xff, row(image, 0)[0]);
		assertSame(palette, image.getPalette());
		new InvertCommand().apply(image);
		assertEquals(0, row(image, 0)[0]);
	}
}
