/*
 * Holds one image for PDF generation: its description, the provider of its compressed image and
 * mask streams, and an ImageHolder that stays null until the local image manager builds the image
 * dictionary. The constructor rejects a null description or provider, and disposing the resource
 * disposes its provider.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.products.AtalaInternal;

public class PdfImageResource extends PdfResource
{
	@AtalaInternal
	PdfImageResource( PdfImageInformation imageInfo,
			          PdfCompressedImageStreamProvider imageProvider )
	{
		// Both checks run before either field is set, so a rejected call never leaves a half-built
		// resource.
		if ( imageInfo == null )
			throw new IllegalArgumentException( strings._1 );

		if ( imageProvider == null )
			throw new IllegalArgumentException( strings._0 );
		
		setImageInfo( imageInfo );
	    setImageProvider( imageProvider );
	}
	
	@Override
	protected void disposeManagedResources()
	{
	    // Only the provider is disposed; the image info and the cached holder are left in place.
	    getImageProvider().dispose();
	}

	private PdfCompressedImageStreamProvider _imageProvider;

	public final PdfCompressedImageStreamProvider getImageProvider()
	{ return _imageProvider; }
	private final void setImageProvider( PdfCompressedImageStreamProvider value )
	{ _imageProvider = value; }
	
	private PdfImageInformation _imageInfo;

	public final PdfImageInformation getImageInfo()
	{ return _imageInfo; }
	public final void setImageInfo( PdfImageInformation value )
	{ _imageInfo = value; }

	/**
	 * Set once by PdfLocalImageManager on the first request for this image, then returned to every
	 * later request for it.
	 */
	private ImageHolder _imageHolder;

	@AtalaInternal
	public final ImageHolder getImageHolder()
	{ return _imageHolder; }
	@AtalaInternal
	public final void setImageHolder( ImageHolder value )
	{ _imageHolder = value; }

	
	private static class strings
	{
		public static final String _0 = "FD12C61517B618E61206455E545EE77C98756543A079651F99FE28AFFEB04540".substring( 0, 64 ).intern();

		public static final String _1 = "1AEB98D5D8AA40EF59989AC618744415B128E6E7B550E916A8C96B909CCFDC56".substring( 0, 64 ).intern();
	}

}
