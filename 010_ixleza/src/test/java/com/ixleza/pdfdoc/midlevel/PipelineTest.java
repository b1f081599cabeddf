package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

/** The rules of the image stages (the encoders are tested in ImageEncodersJobsTest). */
class PipelineTest
{
	private static byte[] bytes(int n)
	{
		// Each position gets a distinct value (i times 7), so a shifted read shows up.
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++)
			data[i] = (byte)(i * 7);
		return data;
	}

	@Test
	void pulledDataReadsBackFromItsStartAndStagesOpenOnlyBetweenResets() throws Exception
	{
		byte[] data = bytes(20);
		ByteArrayImageInputStream in = new ByteArrayImageInputStream(data);
		// The stage begins at 5, not at 0.
		in.seek(5);
		ImageInputStage stage = new ImageInputStage(in);

		ImageInputStream copy = stage.toImageInputStream();
		byte[] read = new byte[16];
		// 15 of the 20 bytes lie after the stage's start.
		assertEquals(15, copy.read(read));
		assertArrayEquals(Arrays.copyOfRange(data, 5, 20), Arrays.copyOf(read, 15));

		// Once the copy has read the data, pulling fails until reset.
		assertThrows(PdfException.class, () -> stage.pull());
		stage.reset(); // back to where the stage began, not to 0
		assertEquals(data[5] & 0xff, stage.pull());
		// A stage already in use cannot wrap another.
		assertThrows(PdfException.class, () -> stage.wrap(new ImageInputStage(in)));

		MemoryImageOutputStream out = new MemoryImageOutputStream();
		MLPushWriteStreamRaw encoder = new MLPushWriteStreamRaw();
		encoder.wrap(new MLImageOutputStreamAdapter(out));
		// Asking for 21 bytes from a 20-byte input fails.
		assertThrows(IOException.class, () -> encoder.copy(new ByteArrayImageInputStream(data), 21));
		assertEquals(0, out.length()); // a short input leaves the stage open, its data held back
		// end flushes the held bytes and returns their count.
		assertEquals(20, encoder.end());
		assertArrayEquals(data, out.toArray());
		// Pushing after end is refused.
		assertThrows(PdfException.class, () -> encoder.push(data));
	}

	@Test
	void streamsOfUnknownLengthFollowOneAnother() throws Exception
	{
		MultiStreamInputStream all = new MultiStreamInputStream(Arrays.<ImageInputStream>asList(
				new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes(3))),
				new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes(4)))));
		byte[] read = new byte[10];
		// A single read crosses from the 3-byte stream into the 4-byte one.
		assertEquals(7, all.read(read));
		assertArrayEquals(new byte[] { 0, 7, 14, 0, 7, 14, 21 }, Arrays.copyOf(read, 7));
		assertEquals(-1, all.read());
	}
}
