/*
 * Turns named global image resources into PDF image dictionaries for a local resource manager. A
 * request by name finds the PdfImageResource, builds its ImageDictionary once through
 * buildImageObject, and caches the result on the resource as an ImageHolder. buildImageObject sets
 * the colour space, size, bit depth, decode filter and codec parameters. Where the provider has a
 * mask, it also adds a soft mask or a one-bit CCITT stencil mask. The pixel bytes are read only
 * when a dictionary is written, when StoredImage pulls them from the provider's image or mask
 * stream.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceStore;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.ImageInputStage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfStringEncoder;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.io.IOException;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

public class PdfLocalImageManager extends
		PdfLocalResourceManager<ImageHolder>
{
	public PdfLocalImageManager( ResourceStore<ImageHolder> globalResourceStore )
	{
		super( globalResourceStore );
	}
	
	
	@Override
	protected ImageHolder makeMLPdfObjectForGlobalResource(
			String resourceName,
			GlobalResources globalResources )
	{
		if ( resourceName == null )
			throw new IllegalArgumentException( strings._9 );
		
		if ( globalResources == null )
			throw new IllegalArgumentException( strings._7 );

		
		// The result is checked straight away, so an unknown name raises a PdfException that
		// carries the name.
		PdfImageResource localResource = globalResources.getImages().get( resourceName );
		

		if ( localResource == null )
			throw new PdfException( strings._8 + resourceName );


		// The dictionary is built only on the first request; later requests for the same resource
		// get the same cached holder and dictionary object.
		if ( localResource.getImageHolder() == null )
		{
			ImageDictionary image = buildImageObject( globalResources, localResource );
            localResource.setImageHolder( new ImageHolder( image ) );
		}

		
		return localResource.getImageHolder();
	}

	/**
	 * Answers by name only; it neither builds nor caches a dictionary.
	 */
	@Override
	protected boolean hasResource(
			String resourceName,
			GlobalResources globalResources )
	{ return globalResources.getImages().contains( resourceName ); }

	@Override
	protected String getPrefix()
	{ return ""; }
	

	private ImageDictionary buildImageObject( GlobalResources globalResources,
			                                  PdfImageResource localResource )
	{
		// For now the dictionary holds only metadata; StoredImage reads the provider's image
		// stream, not the mask stream (false), when it is written.
		ImageDictionary image = new StoredImage( localResource.getImageProvider(), false );

		setColorSpaceFrom(
				globalResources,
				image,
				localResource.getImageInfo().getColorSpace() );
		
		image.setWidth( localResource.getImageInfo().getWidth() );
		image.setHeight( localResource.getImageInfo().getHeight() );
		image.setBitsPerComponent( localResource.getImageInfo().getBitsPerChannel() );
		
		// Uncompressed data gets no filter; every other codec adds exactly one decode filter.
		if ( localResource.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE )
			image.getFilter().add( toDecodeFilter(localResource.getImageInfo().getCompression().getCodec() ));
		
		
		// Only CCITT Group 4 adds anything here, and for a non-mask image it also replaces the
		// colour space set above with the two-entry palette from addCcittParameters.
		applyCodecParameters(image, localResource, false);
		
		
		// Both mask kinds read the same provider's mask stream and copy the image's width and
		// height.
		if ( localResource.getImageProvider().hasMask() )
		{
			ImageDictionary mask = new StoredImage( localResource.getImageProvider(), true );
			
			mask.setWidth( image.getWidth() );
			mask.setHeight( image.getHeight() );
			
			// A soft mask is an 8-bit gray alpha image, compressed with the image's codec and
			// attached as SMask.
			if ( localResource.getImageProvider().isSoftMask() )
			{
				mask.setColorSpace( ColorspaceType.DEVICE_GRAY );
				mask.setBitsPerComponent( 8 );
				// the alpha channel is stored with the image's codec
				if ( localResource.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE )
					mask.getFilter().add( toDecodeFilter(localResource.getImageInfo().getCompression().getCodec() ));
				image.setSMask( mask );
				// isMask is true, so a CCITT soft mask gets decode parameters but keeps its
				// DeviceGray colour space.
				applyCodecParameters( mask, localResource, true );
			}
			else
			{
				// A hard mask is always 1-bit CCITT fax data attached as Mask, whatever the
				// image's own codec, so it always gets CCITT decode parameters.
				mask.setBitsPerComponent( 1 );
				mask.getFilter().add( DecodeFilter.CCITT_FAX_DECODE );
				image.setMask( mask );
				addCcittParameters( mask, localResource, true );
			}
		}
		
		
		return image;
	}

	
	private void applyCodecParameters( ImageDictionary image,
	                                   PdfImageResource imageResource,
	                                   boolean isMask )
	{
		// JPX, DCT and the other codecs get no decode parameters here.
		if ( imageResource.getImageInfo().getCompression().getCodec() == PdfImageCodec.CCITT_GROUP_4 )
			addCcittParameters( image, imageResource, isMask );
	}
	
	// masks get the decode parameters, not the palette
	private void addCcittParameters( ImageDictionary image,
			                         PdfImageResource imageResource,
			                         boolean isMask )
	{
		// A single parameter dictionary is wrapped in an array, and its entries take the image's
		// own width and height.
		PdfArray decodeParms = new PdfArray();
		CryptFilterDictionary parms = new CryptFilterDictionary();
		
		decodeParms.add( parms );
		
	
		parms.getExtraEntries().put( "", new PdfNumber( -1 ) );
		
		parms.getExtraEntries().put( strings._3,
				new PdfNumber( imageResource.getImageInfo().getWidth() ) );
		
		parms.getExtraEntries().put( strings._2,
				new PdfNumber( imageResource.getImageInfo().getHeight() ) );
		
		parms.getExtraEntries().put( strings._4, true );

		// The array is stored on the image dictionary as an extra entry.
		image.getExtraEntries().put( strings._1, decodeParms );

		// Masks return here, keeping whatever colour space their caller set.
		if ( isMask )
			return;

        // Two-entry RGB palette: white, then black
        PdfArray colorSpaceArray = new PdfArray();
        
            colorSpaceArray.add( ColorspaceType.INDEXED );
            colorSpaceArray.add( ColorspaceType.DEVICE_RGB );
            // The highest palette index is the entry count minus one, so two entries give 1.
            colorSpaceArray.add( 1 );
            
            PdfStringEncoder lookupData = new PdfStringEncoder();
            lookupData.setData( new byte[] { (byte) 0xff, (byte)0xff, (byte)0xff,
                                             (byte) 0, (byte)0, (byte)0 } );
            
            colorSpaceArray.add( lookupData );
        
        // This overwrites any colour space set earlier in buildImageObject.
        image.setColorSpaceArray( colorSpaceArray );
    }
    
    /**
     * NONE falls through to the default and throws, which is why buildImageObject checks for it
     * before calling.
     */
    private DecodeFilter toDecodeFilter( PdfImageCodec codec )
	{
		switch ( codec )
		{
		case FLATE:
			return DecodeFilter.FLATE_DECODE;

		case CCITT_GROUP_4:
			return DecodeFilter.CCITT_FAX_DECODE;

		case DCT:
			return DecodeFilter.DCT_DECODE;

		case JBIG2:
			return DecodeFilter.JBIG2_DECODE;

		case JPX:
			return DecodeFilter.JPX_DECODE;

		case LZW:
			return DecodeFilter.LZW_DECODE;

		case RUN_LENGTH:
			return DecodeFilter.RUN_LENGTH_DECODE;

		default:
			throw new IllegalArgumentException( strings._10 );
		}
	}

	
	private void setColorSpaceFrom( GlobalResources globalResources,
									ImageDictionary image,
									PdfImageColorSpaceInfo colorSpaceInfo )
	{
		// A named colour space takes precedence. A name missing from the global colour spaces
		// throws with the name appended, rather than falling back to the device space.
		if ( colorSpaceInfo.getColorSpaceResourceName() != null )
		{
			if ( globalResources.getColorSpaces().contains( colorSpaceInfo.getColorSpaceResourceName() ))
			{
				image.setColorSpaceArray(
						globalResources.getColorSpaces().get( colorSpaceInfo.getColorSpaceResourceName() ).getColorSpaceHolder().getColorSpace() );
				
				return;
			}
			
			throw new PdfException( strings._0 + colorSpaceInfo.getColorSpaceResourceName() );
		}
		
		
		// Without a name, the device colour space is mapped directly, and only PALETTED needs an
		// explicit array.
		ColorspaceType deviceColorSpaceType = toColorSpaceType( colorSpaceInfo.getColorSpace() );
		
		if ( deviceColorSpaceType == ColorspaceType.INDEXED )
		{
			PdfArray colorSpaceArray = new PdfArray();
			byte[] paletteData;
			
			colorSpaceArray.add( ColorspaceType.INDEXED );
			
			// The palette's base space defaults to DeviceRGB when none is given.
			if ( colorSpaceInfo.getUnderlyingPaletteColorSpace() != null )
				colorSpaceArray.add( colorSpaceInfo.getUnderlyingPaletteColorSpace() );
			else
				colorSpaceArray.add( ColorspaceType.DEVICE_RGB );
		
			
			// This is the highest palette index: a 16-colour palette gives 15.
			colorSpaceArray.add( colorSpaceInfo.getPalette().size() - 1 );
			
			paletteData = paletteToBytes(colorSpaceInfo.getPalette());
			
			
            PdfStringEncoder lookupData = new PdfStringEncoder();
	        lookupData.setData( paletteData );
	        
	        colorSpaceArray.add( lookupData );
            
            image.setColorSpaceArray( colorSpaceArray );
		}
		else
			image.setColorSpace(deviceColorSpaceType);
	}

	
	private byte[] paletteToBytes( List<PdfColor> palette )
	{
		// Three bytes per entry in R, G, B order, so 16 colours give 48 bytes.
		byte[] data = new byte[ palette.size() * 3 ];
		
		for ( int i = 0; i < palette.size(); ++i )
		{
			// Only RGB colours are accepted; any other PdfColor in the palette aborts the whole
			// build with a PdfException.
			PdfRgbColor rgbColor = com.ixleza.internals.reflection.TypeCast.as( palette.get(i), PdfRgbColor.class );
			
			if ( rgbColor == null )
				throw new PdfException( strings._5 );
			
			// Each component is multiplied by 255 and narrowed to a byte, which drops any fraction
			// and keeps the low eight bits.
			data[ 3 * i + 0] = (byte)(0xff * rgbColor.getR());
			data[ 3 * i + 1] = (byte)(0xff * rgbColor.getG());
			data[ 3 * i + 2] = (byte)(0xff * rgbColor.getB());
		}
		
		return data;
	}

	/**
	 * Covers the four image colour spaces; any other value throws a PdfException with its name
	 * appended.
	 */
	private ColorspaceType toColorSpaceType( PdfImageColorSpace colorSpace )
	{
		switch ( colorSpace )
		{
		case CMYK:
			return ColorspaceType.DEVICE_CMYK;
			
		case GRAY:
			return ColorspaceType.DEVICE_GRAY;
			
		case PALETTED:
			return ColorspaceType.INDEXED;
			
		case RGB:
			return ColorspaceType.DEVICE_RGB;
			
		default:
			throw new PdfException( strings._6 + colorSpace.toString() );
		}
	}

	
	/**
	 * An image XObject whose data, the image's or its mask's, is read from
	 * the resource's stored streams when it is written.
	 */
	private static class StoredImage extends ImageDictionary
	{
		private final PdfCompressedImageStreamProvider provider;
		private final boolean isMask;

		StoredImage( PdfCompressedImageStreamProvider provider, boolean isMask )
		{
			this.provider = provider;
			this.isMask = isMask;
		}

		@Override
		protected void writeStream( XrefEntry xref, PdfDocumentWriter writer ) throws IOException
		{
			// The stream is copied into memory so it can be handed back before writing starts. The
			// finally block returns it through the close method that matches the one that opened
			// it, even when reading fails.
			ImageOutputStream data = isMask ? provider.openMaskStream() : provider.openImageStream();
			byte[] bytes;
			try
			{
				// The length is narrowed to int, so the data must fit in one array; an unknown
				// length (-1) makes this allocation throw.
				bytes = new byte[ (int)data.length() ];
				data.readFully( bytes );
			}
			finally
			{
				if ( isMask )
					provider.closeMaskStream( data );
				else
					provider.closeImageStream( data );
			}
			// Writing works from the in-memory copy, using the filters and decode parameters that
			// buildImageObject set on this dictionary.
			writeStreamContents( new ImageInputStage( new ByteArrayImageInputStream( bytes ) ), xref, writer, getFilter(), getDecodeParms(), null, true );
		}
	}

	private static class strings
	{
		public static final String _0 = "598B181AF87194B60424CB4D295D2DE26F25F2B4C02B7CAC9BDF368435450AEA".substring( 0, 64 ).intern();

		public static final String _1 = "04A7915EDBA55316A96B29E406401A0BB8ABE63908FE4C7B57D94C61603D92A9".substring( 0, 64 ).intern();

		public static final String _2 = "CA41C314654AC939A7DBF901191E25606284E39DF3B4DE4B751823629326FCFC".substring( 0, 64 ).intern();

		public static final String _3 = "4562700F85ECC9359E35146764C448059E616D6ED412BF02CE14E4E6A5A31FBA".substring( 0, 64 ).intern();

		public static final String _4 = "2BFFD21F8BC57278A1B152EE4C3D8707AA1E95A35CE14BA00802622800058876".substring( 0, 64 ).intern();

		public static final String _5 = "6B5FAC4766375E074A2E4B2F729E48EB507AAE4F4748979A236BE89626557033".substring( 0, 64 ).intern();

		public static final String _6 = "0134BBBA0CD89B8703178E3D75390CE3024A7C72A289F29D0E48565416A0CDD1".substring( 0, 64 ).intern();

		public static final String _7 = "1D2944C5F80CB48C162BCE8A45703E59401A571F4EDD59BCC2C4C95F3A6FDD4E".substring( 0, 64 ).intern();
		
		public static final String _8 = "5919D7E6856C1DBF5DF685234776579650C69E75F59D1B6C9FC730C335A22B0B".substring( 0, 64 ).intern();

		public static final String _9 = "F065D8FE024BFD3A8AF6E5CEE68DB126CD7233C22EC9DC6BA57C3FE550C6689B".substring( 0, 64 ).intern();
		
		public static final String _10 = "9474933619F578BC98BDE5AB4CDE1EC15D33D141FCC9C767DE40CE034A43E0B1".substring( 0, 64 ).intern();
	}

}
