/*
 * Serves as the source stage of a pull chain, handing out the bytes of an ImageInputStream one at
 * a time and rewinding to where that stream stood when the stage was built.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageInputStage extends PullStage
{
	private static final String[] MESSAGES = decode(new String[] { "", "", "" });

	ImageInputStream input;
	/**
	 * Captured at construction; onReset seeks back here, so reset replays bytes from this point
	 * on.
	 */
	long startPosition;
	
	/**
	 * Messages are kept encoded; each character is XORed with a repeating
	 * five-value mask when the class loads.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for(int k = 0; k < chars.length; k++)
			{
				int mask;
				switch(k % 5)
				{
					case 0: mask = 14; break;
					case 1: mask = 106; break;
					case 2: mask = 18; break;
					case 3: mask = 79; break;
					default: mask = 123; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
	
	public ImageInputStage(ImageInputStream is)
	{
		if(is == null)
			throw new IllegalArgumentException(MESSAGES[2]);
			
		input = is;
		try { startPosition = input.getStreamPosition(); }
		catch(IOException ioe)
		{ throw new PdfException(MESSAGES[1] + ioe.getMessage()); }
	}
	
	@Override
	protected void onBegin() { }

	@Override
	protected void onEnd() { }

	@Override
	protected boolean onReset() {
		// A failed seek returns false, which PullStage.reset turns into a PdfException.
		try
		{
			input.seek(startPosition);
			return true;
		}
		catch(IOException ioe) { }
		return false;
	}


	@Override
	protected int onPull() throws IOException {
		// Gives 0 to 255, or -1 at end of stream, as pull() expects.
		return input.read();
	}

	@Override
	protected void onWrap() {
		// As a source, this stage throws when given a previous stage.
		throw new PdfException(MESSAGES[0]);
		
	}
}
