package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public abstract class PushStage
{
	private static final String[] MESSAGES = decode(new String[] { "", "", "", "" });

	private PushStage next;
	
	private boolean open = true;
	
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
					case 0: mask = 40; break;
					case 1: mask = 6; break;
					case 2: mask = 23; break;
					case 3: mask = 93; break;
					default: mask = 30; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
	
	/**
	 * Chain the given stage after this one.  If this stage already has a
	 * next stage then this will throw an IllegalArgumentException.
	 * 
	 * @throws IllegalArgumentException if this stage already has a next
	 * 		stage chained to it. 
	 */
	public void wrap(PushStage next)
	{
		if(this.next != null)
			throw new IllegalArgumentException(MESSAGES[2]);
			
		this.next = next;
	}
	
	/**
	 * 
	 * Get the next stage in the chain, or null if wrap() has not been
	 * called.
	 * 
	 */
	protected final PushStage getNext()
	{
		return next;
	}
	
	/**
	 * Push the contents of the input stream through this stage, calling
	 * begin() first and end() when done.
	 * 
	 * @param input The stream to read data from.
	 * @return The sum of the values returned by push().
	 * @throws IOException
	 */
	public long copy(ImageInputStream input) throws IOException
	{
		long read = 0;

		byte[] buffer = new byte[1024];
		begin();
		try
		{
			int r;
			while((r = input.read(buffer)) > 0)
			{
				read += push(buffer, 0, r);
			}
		}
		finally
		{
			end();
		}

		return read;
	}
	
	/**
	 * Push exactly len bytes of the input stream through this stage, 
	 * calling begin() first and end() when done.  Throws an IOException if
	 * the input ends early.
	 * 
	 * @return The sum of the values returned by push() and end().
	 * @throws IOException
	 */
	public long copy(ImageInputStream input, int len) throws IOException
	{
		long written = 0;
		
		byte[] buffer = new byte[1024];
		begin();
		while(len > 0)
		{
			int read = input.read(buffer, 0, Math.min(buffer.length, len));
			if(read <= 0)
				throw new IOException(MESSAGES[0]);
			len -= read;
			written += push(buffer, 0, read);
		}
		written += end();
		
		return written;
	}
	
	/**
	 * 
	 * Push a block of bytes through this stage.  Throws a PdfException
	 * once end() has been called.
	 * 
	 * @return the value reported by onPush().
	 */
	public final int push(byte[] b, int off, int len) throws IOException
	{
		if(!open)
			throw new PdfException(MESSAGES[3]);
			
		return onPush(b, off, len);
	}
	
	public final int push(byte[] b) throws IOException
	{
		return push(b, 0, b.length);
	}
	
	protected abstract int onPush(byte[] b, int off, int len) throws IOException;
	
	/**
	 * 
	 * Must be called to get the stream ready for use.  This normally allows 
	 * for subclasses to set things up and maybe allocate some resources.  
	 * 
	 */
	public final void begin()
	{
		if(!open)
			throw new PdfException(MESSAGES[1]);

		onBegin();
		if(next != null)
			next.begin();
	}
	
	protected abstract void onBegin();


	public final long end()
	{
		long written = onEnd();
		open = false;
		if(next != null)
			written += next.end();
		
		// total written is all the written values downstream 
		return written;
	}	

	protected abstract long onEnd();


	public final void reset()
	{
		if(open) 
			return;
		
		boolean ok = onReset();
		if(ok)
			open = true;
		
		if(next != null)
			next.reset();
	}
	
	protected abstract boolean onReset();
	
}
