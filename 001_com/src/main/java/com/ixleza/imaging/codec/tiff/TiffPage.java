package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class TiffPage
{
	private ImageInputStream stream;
	private int frame;
	private Dpi resolution;
	private Dimension size;
	private PixelFormat pixelFormat;
	
    TiffPage(ImageInputStream stream, int frame, Dimension size, PixelFormat pixelFormat, Dpi resolution)
    {
        ImagingProduct.checkLicense();
        if (stream == null)
            throw new IllegalArgumentException(strings[4]);
        if (frame < 0)
            throw new IllegalArgumentException(strings[5]);

        this.stream = stream;
        this.frame = frame;
        this.size = new Dimension(size);
        this.pixelFormat = pixelFormat;
        this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits()); 
    }
    
    /**
     * Create a TIFF page from an AtalaImage.  Uses TiffCompression.DEFAULT.
     */
    public TiffPage(AtalaImage image) throws IOException
    {
        this(image, TiffCompression.DEFAULT);
    }
    
    /**
     * Create a TIFF page from an AtalaImage using an explicit encoding.
     * 
     * @param image the AtalaImage to be represented by a TiffPage
     * @param encoding the explicitly specified encoding.
     * @throws IOException
     */
    public TiffPage(AtalaImage image, TiffCompression encoding) throws IOException
    {
        if (image == null)
            throw new IllegalArgumentException( strings[1]);
        
        TiffEncoder encoder = new TiffEncoder(encoding);
        
        if (!encoder.isPixelFormatSupported(image.getPixelFormat()))
            throw new IllegalArgumentException( strings[2] + 
                    image.getPixelFormat() + strings[0]);
        
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(os);
        boolean flush = encoder.getFlushStreamOnSave();
        try
        {
            if (!flush)
                encoder.setFlushStreamOnSave(true);
            
            encoder.save(stream, image, null);
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException( strings[3] );
        }
        finally
        {
            if (encoder.getFlushStreamOnSave() != flush)
                encoder.setFlushStreamOnSave(flush);
        }
        // have in-memory stream, extract array and attach it.
        ByteArrayInputStream istream = new ByteArrayInputStream(os.toByteArray());
        this.stream = new MemoryCacheImageInputStream(istream);
        this.frame = 0;
        this.size = new Dimension(image.getWidth(), image.getHeight());
        this.resolution = image.getResolution();
        this.pixelFormat = image.getPixelFormat();
    }

    /**
     * Gets the value of the TiffPage stream.
     * @return ImageInputStream
     */
    public final ImageInputStream getStream()
    {
        return stream;
    }

    /**
     * Gets the value of the TiffPage frame.
     * @return int
     */
    public final int getFrame()
    {
        return frame;
    }

    /**
     * Gets the value of the TiffPage size.
     * @return Dimension
     */
    public final Dimension getSize()
    {
        return new Dimension(size);
    }
    
    /**
     * Gets the value of the TiffPage pixel format;
     */
    public final PixelFormat getPixelFormat()
    {
        return pixelFormat;
    }

    /**
     * Gets the value of the TiffPage resolution.
     * @return Dpi
     */
    public final Dpi getResolution()
    {
        return new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
    }
	
	private static final String[] strings;

	// decodes one entry of the string table; an empty entry stays empty
	private static String decode(String value)
	{
		if (value.isEmpty())
			return value;
		char[] cryptChars = value.toCharArray();
		int i = 0;
		do
		{
			switch (i % 5) 
			{
				case 0: cryptChars[i] ^= 0x69; break;
				case 1: cryptChars[i] ^= 0x52; break;
				case 2: cryptChars[i] ^= 0x1d; break;
				case 3: cryptChars[i] ^= 0x5b; break;
				default: cryptChars[i] ^= 0x79; break;
			}
			i++;
		}
		while (i < cryptChars.length);
		return new String(cryptChars).intern();
	}

	static
	{
		String[] values = new String[6];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		strings = values;
	}
}
