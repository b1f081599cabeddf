package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class PipelineTest
{
	/** A pass-through encoder built as the encoders build theirs: its buffer is given the stage itself (D27). */
	static class BufferedEncoder extends PushStage
	{
		final BufferedFilterStream buffer = new BufferedFilterStream(this, 7);

		@Override
		protected int onPush(byte[] b, int off, int len) throws IOException
		{
			return this.buffer.write(b, off, len);
		}

		@Override
		protected void onBegin()
		{
			this.buffer.reset();
		}

		@Override
		protected long onEnd()
		{
			try
			{
				return this.buffer.flush();
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}

		@Override
		protected boolean onReset()
		{
			return true;
		}
	}

	/** The last stage: keeps what it is given. */
	static class Sink extends PushStage
	{
		final ByteArrayOutputStream data = new ByteArrayOutputStream();

		@Override
		protected int onPush(byte[] b, int off, int len)
		{
			this.data.write(b, off, len);
			return len;
		}

		@Override
		protected void onBegin()
		{
		}

		@Override
		protected long onEnd()
		{
			return 0;
		}

		@Override
		protected boolean onReset()
		{
			return true;
		}
	}

	private static byte[] bytes(int n)
	{
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++)
			data[i] = (byte)(i * 7);
		return data;
	}

	@Test
	void j11PullsAStreamThroughAnEncoderIntoTheDocument() throws Exception
	{
		byte[] data = bytes(100);
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfStream stream = new PdfStream();

		long written = stream.writeStreamContents(new ImageInputStage(new ByteArrayImageInputStream(data)), null, new PdfDocumentWriter(out),
				Arrays.<Object>asList(DecodeFilter.FLATE_DECODE), null, (filter, parms) -> new BufferedEncoder(), false);

		assertEquals(100, written);
		assertEquals(100, stream.getLength().getIValue());
		assertArrayEquals(data, out.toArray());
	}

	@Test
	void aBufferGivenTheLastStageHasNowhereToPush() throws Exception
	{
		BufferedFilterStream misplaced = new BufferedFilterStream(new Sink(), 2);
		misplaced.write(new byte[2], 0, 2);
		assertThrows(NullPointerException.class, () -> misplaced.write(new byte[1], 0, 1));
	}

	@Test
	void pulledDataReadsBackFromItsStartAndStagesOpenOnlyBetweenResets() throws Exception
	{
		byte[] data = bytes(20);
		ByteArrayImageInputStream in = new ByteArrayImageInputStream(data);
		in.seek(5);
		ImageInputStage stage = new ImageInputStage(in);

		ImageInputStream copy = stage.toImageInputStream(); // D30
		byte[] read = new byte[16];
		assertEquals(15, copy.read(read));
		assertArrayEquals(Arrays.copyOfRange(data, 5, 20), Arrays.copyOf(read, 15));

		assertThrows(PdfException.class, () -> stage.pull());
		stage.reset(); // back to where the stage began, not to 0
		assertEquals(data[5] & 0xff, stage.pull());
		assertThrows(PdfException.class, () -> stage.wrap(new ImageInputStage(in)));

		BufferedEncoder encoder = new BufferedEncoder();
		Sink sink = new Sink();
		encoder.wrap(sink);
		assertThrows(IOException.class, () -> encoder.copy(new ByteArrayImageInputStream(data), 21));
		assertEquals(14, sink.data.size()); // two full buffers; a short input leaves the stage open
		assertEquals(20, encoder.end());
		assertEquals(20, sink.data.size());
		assertThrows(PdfException.class, () -> encoder.push(data));
	}

	@Test
	void streamsOfUnknownLengthFollowOneAnother() throws Exception
	{
		MultiStreamInputStream all = new MultiStreamInputStream(Arrays.<ImageInputStream>asList(
				new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes(3))),
				new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes(4)))));
		byte[] read = new byte[10];
		assertEquals(7, all.read(read));
		assertArrayEquals(new byte[] { 0, 7, 14, 0, 7, 14, 21 }, Arrays.copyOf(read, 7));
		assertEquals(-1, all.read());
	}
}
