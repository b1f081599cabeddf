package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * Represents a TIFF file that can be read from an ImageInputStream and
 * saved to a stream.
 */
public class TiffFile
{
    private boolean loaded = false;
    private TiffHeader header;
    private TiffDirectoryCollection images;
    private EventListenerList listeners = new EventListenerList();
    private CodecErrorEventListener errorListener = new CodecErrorForwarder(this, null);
	private static final String[] strings;
    
    /**
     * Construct a new empty TiffFile that is ready for writing.
     * 
     */
    public TiffFile()
    {
        ImagingProduct.checkLicense();
        images = new TiffDirectoryCollection();
        // create a header
        header = new TiffHeader();
    }
    
    /** 
     * return just the collection of TiffDirectories for this file.
     */
    public final TiffDirectoryCollection getImages()
    {
        return images;
    }
    
    /**
     * Return the number of pages that are in a TIFF file by counting the
     * IFDs.
     *
     * @param stream    A valid TIFF ImageInputStream pointing to the start of the
     * file (as opposed to the TIFF header in the file).
     *
     * @throws ImageReadException    If the stream contains a file that is not of TIFF format.
     * @throws IOException Thrown if there is a problem reading from the stream.
     */
    public static int getPageCount(ImageInputStream stream) throws ImageReadException, IOException
    {
        try
        {
            if(!isTiffHeader(stream))
                throw new ImageReadException();
        }
        catch( ImageReadException e)
        {
            throw e;
        }
        
        return TiffReader.countPages(stream);
    }
    
    // check that this stream starts with a TIFF header; the stream is
    // sought back to position 0 afterwards.
    public static boolean isTiffHeader(ImageInputStream stream) throws IOException
    {
        if (stream == null)
            throw new IllegalArgumentException(strings[1]);

        byte[] ba = new byte[4];
        stream.read(ba);
        stream.seek(0);

        if ((ba[0] == 'M') && (ba[1] == 'M') && (ba[2] == 0) && (ba[3] == 42))
            return true;
        else
        {
            if ((ba[0] == 'I') && (ba[1] == 'I') && (ba[2] == 42) && (ba[3] == 0))
                return true;
            else
                return false;
        }
    }

    /**
    * Load a TIFF Image from an InputStream.
    * @param stream The InputStream to read
    * @param page The page number to read.
    */
    public final void read(ImageInputStream stream, int page) throws IOException
    {
        load(stream, page, false);
    }
    
    /**
     * Load this class with a TiffFile from an ImageInputStream.
     * @param stream The InputStream to read.
     */
    public final void read(ImageInputStream stream) throws IOException
    {
        load(stream, 0, true);
    }

    private final void load(ImageInputStream stream, int page, boolean readAll) throws IOException
    {
        images = new TiffDirectoryCollection();
        // create a header from the stream
        TiffReader reader = new TiffReader();
        
        if (readAll)
        {
            reader.addCodecErrorListener( errorListener );
            reader.readTiff(stream);
        }
        else
        {
            reader.addCodecErrorListener( errorListener );
            reader.readTiff( stream, page );
        }

        header = reader.getHeader();

        TiffStreamReader tiffReader = new TiffStreamReader(stream, header.getByteOrder());
        for( ImageFileDirectory ifd: reader.getIFDList())
        {
            TiffDirectory directory = new TiffDirectory(tiffReader, ifd);
            directory.addCodecErrorListener( errorListener );
            images.add(directory);
        }
        
        loaded = true;
    }

    /**
    * Save this file to the file with the given name.
    * @param filename The filename to save to.
    */
    public final void save(String filename) throws IOException
    {
        ImageOutputStream os = new FileImageOutputStream(new File(filename));
        save(os);
        os.close();
    }

    /**
    * Save this file out to the output stream.
    * @param stream  An ImageOutputstream to write to.
    */
    public final void save(ImageOutputStream stream) throws IOException
    {
        TiffWriterStream writerStream = new TiffWriterStream(stream, header.getByteOrder());
        writeStream(writerStream);
    }

    private final void writeStream(TiffWriterStream stream) throws IOException
    {
        if (images.size() == 0)
        {
            fireCodecError( new CodecErrorEvent(this,
                                  strings[0],
                                  ErrorLevel.ERROR) );

            return;
        }

        if (!loaded)
        	images.get(0).getStream().seek(0);

        header.setFirstIfdOffset(8);
        header.write(stream);

        for( TiffDirectory directory: images)
        {
            directory.addCodecErrorListener(errorListener);
            directory.writeDirectory(stream, images.size());
        }

        // finish by writing out the data of the last directory
        images.get(images.size() - 1).writeImageData(stream);
    }
    
    protected void fireCodecError(CodecErrorEvent e)
    {
        Object[] lists = listeners.getListenerList();
        for (int i = lists.length - 2; i >= 0; i-=2)
        {
            if (lists[i] == CodecErrorEventListener.class)
            {
                try
                {
                    ((CodecErrorEventListener) lists[i + 1]).codecErrorEventOccurred(e);
                }
                catch (IllegalArgumentException ex)
                {
                    throw ex;
                }
            }
        }
    }

    /**
     * Register an error listener with this TiffFile.
     * @param l The instance to add
     */
    public final void addCodecErrorListener(CodecErrorEventListener l)
    {
        listeners.add(CodecErrorEventListener.class, l);
    }

    /**
     * Unregister an event listener from this TiffFile.
     */
    public final void removeCodecErrorListener(CodecErrorEventListener l)
    {
        listeners.remove(CodecErrorEventListener.class, l);
    }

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
				case 0: cryptChars[i] ^= 0x76; break;
				case 1: cryptChars[i] ^= 0x5d; break;
				case 2: cryptChars[i] ^= 0x0e; break;
				case 3: cryptChars[i] ^= 0x4d; break;
				default: cryptChars[i] ^= 0x1b; break;
			}
			i++;
		}
		while (i < cryptChars.length);
		return new String(cryptChars).intern();
	}

	static
	{
		String[] values = new String[2];
		values[0] = decode("");
		values[1] = decode("");
		strings = values;
	}
}
