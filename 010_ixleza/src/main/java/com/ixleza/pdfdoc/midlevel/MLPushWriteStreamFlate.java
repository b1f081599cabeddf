package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Compresses the data with Deflate in the zlib format (FlateDecode).
 */
@AtalaInternal
public class MLPushWriteStreamFlate extends PushStage
{
	private final BufferedFilterStream buffer = new BufferedFilterStream(this, 4096);
	private final Deflater deflater = new Deflater();
	private final byte[] block = new byte[4096];

	@Override
	protected int onPush(byte[] b, int off, int len) throws IOException
	{
		deflater.setInput(b, off, len);
		// Drains output in 4096-byte blocks until all input is taken; the deflater may hold some
		// data back until finish.
		while (!deflater.needsInput())
			buffer.write(block, 0, deflater.deflate(block));
		return len;
	}

	@Override
	protected void onBegin()
	{
		deflater.reset();
		buffer.reset();
	}

	@Override
	protected long onEnd()
	{
		try
		{
			deflater.finish();
			// After finish, output is drained until the end of the zlib stream has been written.
			while (!deflater.finished())
				buffer.write(block, 0, deflater.deflate(block));
			return buffer.flush();
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the data: " + e.getMessage());
		}
	}

	@Override
	protected boolean onReset()
	{
		deflater.reset();
		buffer.reset();
		return true;
	}
}
