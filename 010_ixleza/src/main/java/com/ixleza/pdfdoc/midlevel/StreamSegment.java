package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * The bytes [offset, offset + length) of another stream, read as a stream of
 * their own that starts at 0. The other stream is sought before each read.
 */
@AtalaInternal
public class StreamSegment extends ImageInputStreamImpl
{
	private final ImageInputStream base;
	private final long offset;
	private final int length;

	public StreamSegment(ImageInputStream base, long offset, int length)
	{
		this.base = base;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public int read() throws IOException
	{
		// At or past the segment's end every read reports end of stream, whatever the base holds
		// beyond.
		if (this.streamPos >= this.length)
		{
			return -1;
		}
		// Byte reads drop any partial-bit position, as ImageInputStreamImpl requires.
		this.bitOffset = 0;
		// The base is repositioned before every read, so reads stay correct even if the base moved
		// since the last one.
		this.base.seek(this.offset + this.streamPos);
		int b = this.base.read();
		if (b >= 0)
		{
			this.streamPos++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (this.streamPos >= this.length)
		{
			return -1;
		}
		this.bitOffset = 0;
		this.base.seek(this.offset + this.streamPos);
		// Capped at the bytes left: with a length of 100 at position 90, a 50-byte request reads
		// at most 10.
		int count = this.base.read(b, off, (int)Math.min(len, this.length - this.streamPos));
		if (count > 0)
		{
			// The position only advances on data, so a -1 from the base leaves it where it was.
			this.streamPos += count;
		}
		return count;
	}

	@Override
	public long length()
	{
		return this.length;
	}
}
