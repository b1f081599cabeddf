package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * The end of a push pipeline: writes what it is given to an ImageOutputStream.
 */
@AtalaInternal
public class MLImageOutputStreamAdapter extends PushStage
{
	private final ImageOutputStream output;

	public MLImageOutputStreamAdapter(ImageOutputStream output)
	{
		this.output = output;
	}

	@Override
	protected int onPush(byte[] b, int off, int len) throws IOException
	{
		// Writes everything given and reports all len bytes taken; nothing is held, so a reset has
		// nothing to drop.
		output.write(b, off, len);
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
