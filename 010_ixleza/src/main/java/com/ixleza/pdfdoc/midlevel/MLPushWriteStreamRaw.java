package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Passes the data on unchanged.
 */
@AtalaInternal
public class MLPushWriteStreamRaw extends PushStage
{
	/**
	 * The buffer holds up to 4096 bytes at a time and passes them on to this stage.
	 */
	private final BufferedFilterStream buffer = new BufferedFilterStream(this, 4096);

	/**
	 * The count returned is whatever the buffer's write returns.
	 */
	@Override
	protected int onPush(byte[] b, int off, int len) throws IOException
	{
		return buffer.write(b, off, len);
	}

	@Override
	protected void onBegin()
	{
		buffer.reset();
	}

	/**
	 * Returns the buffer's flush result; an IOException becomes a PdfException that keeps only its
	 * message.
	 */
	@Override
	protected long onEnd()
	{
		try
		{
			return buffer.flush();
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the data: " + e.getMessage());
		}
	}

	/**
	 * Drops anything still buffered; always reports the reset as done.
	 */
	@Override
	protected boolean onReset()
	{
		buffer.reset();
		return true;
	}
}
