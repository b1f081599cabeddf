/*
 * Gives reference-counted access to one ImageOutputStream. The first acquire opens the stream
 * through llAquire, every acquire rewinds it, and the final release hands it back through
 * llRelease. Each acquire must be paired with exactly one release. Dispose runs at most once, and
 * it calls disposeManagedResources only when disposal is explicit.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public abstract class StoredStream implements Disposable
{
	public abstract boolean canCloseStream();
	protected abstract ImageOutputStream llAquire();
    protected abstract void llRelease( ImageOutputStream stream );

	private ImageOutputStream _stream;
	int _useCount;
	
	public void dispose()
	{ dispose( true ); }
	
	private boolean _disposed = false;
	
	protected void dispose( boolean explicitDispose )
	{
    	if ( _disposed )
    		return;
    	
    	if ( explicitDispose )
    		disposeManagedResources();
		
		disposeUnmanagedResources();
		
		_disposed = true;
	}
	
	protected void disposeManagedResources()
	{}
	
	protected void disposeUnmanagedResources()
	{}


	public ImageOutputStream acquire() throws IOException
	{
		if ( _useCount == 0 )
			_stream = llAquire();
        
		// Every acquire rewinds, so callers sharing the stream also share its read position.
		_stream.seek( 0 );
		
		++_useCount;
		
		return _stream;
	}
	
    public void release()
	{
		if ( _useCount <= 0 )
			throw new PdfException( strings._0 );
		
		--_useCount;
		
		if ( _useCount == 0 )
		{
			llRelease( _stream );
			_stream = null;
		}
	}	
	

	private static class strings
	{
		public static final String _0 = "549C866EBD5F58EA4232909E89487A8FB65C40997C4E7CE3DB01EC1C3AF1BAC9".substring( 0, 64 ).intern();
	}

}
