/*
 * Codec settings for JPX compression, carrying a single quality value fixed at construction.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfJpxImageCodecDetails extends PdfImageCodecDetails
{
	public PdfJpxImageCodecDetails( double quality)
	{
		// Zero is accepted, and no upper bound is enforced here.
		if ( quality < 0.0 )
			throw new IllegalArgumentException( strings._0 );

		setQuality( quality );
	}
	
	
	private double _quality;

	public final double getQuality()
	{ return _quality; }
	
	private final void setQuality( double value )
	{ _quality = value; }
	

	private static class strings
	{
		public static final String _0 = "45FADC990CD9412D8191BAF30B8FC6C8FA6422BC767A17C6D0E9A5BFA81EDA43".substring( 0, 64 ).intern();
	}

}
