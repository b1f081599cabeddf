package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/*
 * PullStage
 * 
 * A stage in a serial pull data transform chain.  A pull stream is like
 * a file or data stream that one would pull data from in a fairly 
 * direct way (read this many bytes, or a byte at a time).  Each stage
 * may wrap a previous stage; begin(), end() and reset() are passed on
 * to the wrapped stage.
 */


@AtalaInternal
public abstract class PullStage
{
	private static final String[] MESSAGES = decode(new String[] { "", "", "", "", "", "", "", "" });

	private PullStage prev;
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
					case 0: mask = 104; break;
					case 1: mask = 59; break;
					case 2: mask = 108; break;
					case 3: mask = 46; break;
					default: mask = 52; break;
				}
				chars[k] = (char)(chars[k] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
	
	/**
	 * Wrap this stage around the given one.  If this stage already wraps
	 * another one then this will throw an IllegalArgumentException.
	 * 
	 * @throws IllegalArgumentException if this stage is already wrapped
	 * 		around another stage. 
	 */
	public final void wrap(PullStage prev)
	{
		if(this.prev != null)
			throw new IllegalArgumentException(MESSAGES[1]);
			
		this.prev = prev;
		onWrap();
	}
	
	protected abstract void onWrap();
	
	/**
	 * 
	 * Get the previous data transformer in the chain, or null if wrap() 
	 * has not been called.
	 * 
	 */
	protected final PullStage getPrev()
	{
		return prev;
	}
	
	/**
	 * 
	 * Must be called prior to reading data from this stream.  Allows this and
	 * all upstream streams to allocate resources, reset local state, or 
	 * whatever else they need to get ready for work.  
	 * 
	 */
	public final void begin()
	{
		if(!open)
			throw new PdfException(MESSAGES[5]);

		onBegin();
		if(prev != null)
			prev.begin();
	}
	
	protected abstract void onBegin();
	
	/**
	 * 
	 * Must be called when pulling data is complete.  This will allow the 
	 * upstream streams to do whatever finalization they need to do to get the 
	 * stream into usable form.
	 * 
	 */
	public final void end()
	{
		if(!open)
			throw new PdfException(MESSAGES[6]);
			
		onEnd();
		open = false;
		if(prev != null)
			prev.end();
	}
	
	protected abstract void onEnd();

	/**
	 * 
	 * Rewind this and any upstream stages.  For this to succeed all
	 * upstream stages need to support reset() too.
	 * 
	 */
	public final void reset()
	{
		boolean ok = onReset();
		if(!ok)
			throw new PdfException(MESSAGES[4]);
			
		if(prev != null)
			prev.reset();
		open = true;
	}
	
	protected abstract boolean onReset();

	/**
	 * 
	 * Pull a single byte from this stage.  This will either return a value
	 * ranging from 0 to 255 inclusive or EOF (-1).  Streams should be built
	 * such that they do not return EOF unless the source stream has been
	 * exhausted (and any remaining data buffers are empty).
	 * 
	 */
	public final int pull() throws IOException
	{
		if(!open)
			throw new PdfException(MESSAGES[0]);
				
		return onPull();
	}
		
	/**
	 * 
	 * Pull a stream of data out of this stream into the given byte[] buffer.  
	 * Length is the total number of actual data bytes read.  If there are
	 * still bytes left in the stream continue to call this method.  If 0 is
	 * returned then the stream is exhausted and end() should be called shortly.
	 * 
	 * @param b the buffer to fill.
	 * @param off the start offset in the buffer to fill.
	 * @param len the maximum number of bytes to write to the buffer.
	 * @return the number of bytes actually read.
	 * @throws IOException if there is a problem during pulling
	 */
	public final int pull(byte[] b, int off, int len) throws IOException
	{
		if(!open)
			throw new PdfException(MESSAGES[2]);
			
		int i;
		for(i = 0; i < len; i++)
		{
			int b1 = onPull();
			if(b1 < 0)
				return i;
			b[off + i] = (byte)b1;
		}
		return i;
	}

	protected abstract int onPull() throws IOException;

	/**
	 * 
	 * Pull all data out of this stream into memory and return it as an
	 * InputStream.
	 * 
	 */
	public InputStream toInputStream()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			begin();
			int b;
			while((b = pull()) >= 0)
				bos.write((byte)b);
			end();
		
			return new ByteArrayInputStream(bos.toByteArray()); 
		}
		catch(IOException ioe) 
		{ 
			throw new PdfException(MESSAGES[3]);
		}
	}
	
	/**
	 * 
	 * Pull all data out of this stream into memory and return it as an
	 * ImageInputStream positioned at its start.
	 * 
	 */
	public ImageInputStream toImageInputStream()
	{
		MemoryImageOutputStream mios = new MemoryImageOutputStream();
		
		try {
			begin();
			int b;
			while((b = pull()) >= 0)
				mios.write((byte)b);
			end();
	
			mios.seek(0);
			return mios;
		} catch(IOException ioe) { throw new PdfException(MESSAGES[7]); }
	}
	
	public void copyTo(ImageOutputStream ios) throws IOException
	{
		begin();
		int b;
		while((b = pull()) >= 0)
			ios.write((byte)b);
		end();

		ios.seek(0);		
	}
	
	public void copyTo(PushStage ps, int bufferSize) throws IOException
	{
		begin();
		ps.begin();
		byte[] buffer = new byte[bufferSize];
		int r;
		while((r = pull(buffer, 0, bufferSize)) > 0)
			ps.push(buffer, 0, r);
		ps.end();
		end();
		
	}

}
