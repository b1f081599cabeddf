package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ImageEncodersJobsTest
{
	/**
	 * Feeds the data through the encoder in copies of up to 1024 bytes and returns everything it
	 * wrote.
	 */
	static byte[] encode(PushStage encoder, byte[] data) throws Exception
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		encoder.wrap(new MLImageOutputStreamAdapter(out));
		new ImageInputStage(new ByteArrayImageInputStream(data)).copyTo(encoder, 1024);
		return out.toArray();
	}

	/** A one-strip little-endian TIFF around CCITT T.6 data, white is zero. */
	static byte[] tiff(byte[] g4, int width, int height)
	{
		// Standard TIFF tags: width, height, BitsPerSample 1, Compression 4 (T.6), Photometric 0
		// (WhiteIsZero), StripOffsets, RowsPerStrip, StripByteCounts. Type 3 is SHORT, 4 is LONG.
		int[][] tags = { { 256, 4, width }, { 257, 4, height }, { 258, 3, 1 }, { 259, 3, 4 }, { 262, 3, 0 }, { 273, 4, 110 }, { 278, 4, height },
				{ 279, 4, g4.length } };
		// "II" then 42, and the first IFD at offset 8. The strip starts at 110 = 8 header + 2
		// count + 8 entries x 12 + 4 next-IFD.
		ByteBuffer b = ByteBuffer.allocate(110 + g4.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x002a4949).putInt(8).putShort((short)8);
		for (int[] tag : tags)
			b.putShort((short)tag[0]).putShort((short)tag[1]).putInt(1).putInt(tag[2]);
		return b.putInt(0).put(g4).array();
	}

	@Test
	void encodesRowsRawFlateDctAndCcittG4() throws Exception
	{
		// 200 x 30 pixels: random runs of 1 (white) and 0 (black) bits, a row of 25 bytes
		byte[] bits = new byte[25 * 30];
		Random random = new Random(7);
		for (int i = 0; i < bits.length; i++)
			bits[i] = (byte)(random.nextInt(4) == 0 ? random.nextInt(256) : (i / 3 % 2) * 255);

		assertArrayEquals(bits, encode(new MLPushWriteStreamRaw(), bits));
		assertArrayEquals(bits, new InflaterInputStream(new ByteArrayInputStream(encode(new MLPushWriteStreamFlate(), bits))).readAllBytes());

		MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
		// 5 x 150 one-byte gray pixels cover the same 750 bytes as 25 x 30.
		dct.setWidth(5);
		dct.setHeight(150);
		dct.setChannelsPerPixel(1);
		dct.setQuality(100);
		BufferedImage gray = ImageIO.read(new ByteArrayInputStream(encode(dct, bits)));
		assertEquals(5, gray.getWidth());
		// Pixel (2,7) is byte 7 * 5 + 2 = 37. JPEG is lossy even at quality 100, hence the
		// tolerance of 8.
		assertEquals(bits[7 * 5 + 2] & 0xff, gray.getRaster().getSample(2, 7, 0), 8);

		MLPushWriteStreamCCITT ccitt = new MLPushWriteStreamCCITT();
		ccitt.setWidth(200);
		ccitt.setHeight(30);
		BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(tiff(encode(ccitt, bits), 200, 30)));
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 200; x++)
				assertEquals((bits[y * 25 + x / 8] >> (7 - x % 8) & 1) == 1 ? 0xffffff : 0, decoded.getRGB(x, y) & 0xffffff, x + "," + y);
	}
}
