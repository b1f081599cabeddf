/*
 * Creates TempFileStream instances on request. If construction throws IOException, the error goes
 * to PdfExceptions.exception, and null is returned whenever that call does not itself throw.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfExceptions;

import java.io.IOException;

public class TempFileStreamProvider implements StoredStreamProvider
{

	@Override
	public StoredStream makeStream()
	{
		try
		{
			return new TempFileStream( this );
		}
		catch ( IOException e )
		{ PdfExceptions.exception( strings._0, e ); }
		
		return null;
	}

	private static class strings
	{
		public static final String _0 = "A75119198F74B5E7951AEA002D95C40229F5924662BED85544571B19E201ACF1".substring( 0, 64 ).intern();
	}

}
