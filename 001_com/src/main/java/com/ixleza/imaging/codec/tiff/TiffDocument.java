/*
 * Keeps a multi-page TIFF as an ordered collection of pages, each naming a source input stream and
 * a frame index. Each constructor that takes a source probes its format, rewinds it, and builds
 * one page per decoded frame. Saving parses each distinct source stream once, copies the
 * referenced images in page order into a new TiffFile and writes it. The source streams must
 * therefore stay open and unchanged until saving finishes. The static combine methods chain these
 * steps to merge several inputs into one output.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public class TiffDocument
{
    /**
     * Set only by the stream and filename constructors; the no-argument constructor leaves it
     * null.
     */
    private ImageInputStream _input;
    private TiffPageCollection _pages;

    // messages are kept encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
    
    /**
     * Starts with no pages; pages can be added through the collection getPages returns.
     */
    public TiffDocument()
    {
        _pages = new TiffPageCollection();
        com.ixleza.products.imaging.ImagingProduct.checkLicense();
    }
    
    public TiffDocument(ImageInputStream input)
        throws IOException
    {
        _pages = new TiffPageCollection();
        com.ixleza.products.imaging.ImagingProduct.checkLicense();

        // The caller keeps ownership of this stream. It is not closed here, even when the format
        // check fails, but it is stored and read again by save.
        if (input == null)
            throw new IllegalArgumentException(MESSAGES[13]);
        
        if ( ! checkFormat(input))
            throw new IllegalArgumentException(MESSAGES[12]);
        
        _input = input;
        
        loadPages();
    }
    
    public TiffDocument(String filename)
        throws IOException
    {
        _pages = new TiffPageCollection();
        com.ixleza.products.imaging.ImagingProduct.checkLicense();

        if (filename == null)
            throw new IllegalArgumentException(MESSAGES[15]);
        
        // This constructor owns the stream it opens, so it closes it when the format check fails.
        // On success the stream stays open for the pages and for save.
        File file = new File(filename);
        _input = new FileImageInputStream(file);

        if ( ! checkFormat(_input))
        {
            _input.close();
            
            throw new IllegalArgumentException(MESSAGES[14]);            
        }
        
        loadPages();
    }
    
    public final TiffPageCollection getPages()
    {
        return _pages;
    }
    
    public final boolean validOutputStream(ImageOutputStream stream)
    {
        boolean valid = true;
        
        // A null stream is invalid, and so is any stream a page reads from, compared by reference.
        // An empty document accepts any non-null stream.
        if (stream == null)
        {
            valid = false;
        }
        else
        {
            // make sure we're not using one of the input streams
            // for this document
            for (TiffPage page : _pages)
            {
                if (page.getStream() == stream)
                {
                    valid = false;
                    break;
                }
            }
        }       
        
        return valid; 
    }
    
    public final void save(ImageOutputStream stream)
        throws IOException
    {
        if (stream == null)
            throw new IllegalArgumentException(MESSAGES[0]);
        if ( ! validOutputStream(stream))
            throw new IllegalArgumentException(MESSAGES[1]);
        
        // For pages A0, A1 and B0, the loop parses A once and B once. The new file receives A's
        // frame 0, A's frame 1 and B's frame 0, in that order.
        TiffFile newFile = new TiffFile();
        Hashtable<ImageInputStream, TiffFile> fileCache = new Hashtable<ImageInputStream, TiffFile>();
        
        for (TiffPage page : _pages)
        {   
            // create a new tiff file for each input file in this document
            TiffFile tempFile = fileCache.get(page.getStream());
            if (tempFile == null)
            {
                // read the tiff file and put it in the cache
                tempFile = new TiffFile();
                tempFile.read(page.getStream());
                
                fileCache.put(page.getStream(), tempFile);
            }
            
            // add the page to the current document
            newFile.getImages().add(tempFile.getImages().get(page.getFrame()));
        }
        
        newFile.save(stream);
    }
    
    public final void save(String filename)
        throws FileNotFoundException, IOException
    {
        File file = new File(filename);
        ImageOutputStream imageStream = new FileImageOutputStream(file);
        
        save(imageStream);
        
        imageStream.close();
    }

    public static void combine(ImageOutputStream output, ImageInputStream... inputs)
        throws IOException
    {
        // Checks run before any document is built: the inputs array, then output, then emptiness,
        // then each element. A null element's message puts its index between MESSAGES[3] and
        // MESSAGES[6].
        if (inputs == null)
            throw new IllegalArgumentException(MESSAGES[2]);
        if (output == null)
            throw new IllegalArgumentException(MESSAGES[5]);
        if (inputs.length < 1)
            throw new IllegalArgumentException(MESSAGES[4]);
        for (int loop=0; loop<inputs.length; loop++)
        {
            if (inputs[loop] == null)
                throw new IllegalArgumentException(MESSAGES[3] + loop + MESSAGES[6]);
        }
            
        // Pages of later documents are appended to the first in argument order, so inputs of 2 and
        // 3 frames give five pages: the first input's two, then the second's three. An input that
        // fails the format check throws before anything is written.
        TiffDocument mainDocument = new TiffDocument(inputs[0]);
        
        for (int loop=1; loop<inputs.length; loop++)
        {
            TiffDocument tempDocument = new TiffDocument(inputs[loop]);
            mainDocument.getPages().add(tempDocument.getPages());
        }
        
        mainDocument.save(output);        
    }
    
    public static void combine(ImageOutputStream output, String... filenames)
        throws IOException
    {               
        if (filenames == null)
            throw new IllegalArgumentException(MESSAGES[11]);
        if (output == null)
            throw new IllegalArgumentException(MESSAGES[8]);
        if (filenames.length < 1)
            throw new IllegalArgumentException(MESSAGES[10]);
        for (int loop=0; loop<filenames.length; loop++)
        {
            if (filenames[loop] == null)
                throw new IllegalArgumentException(MESSAGES[7] + loop + MESSAGES[9]);
        }
        
        // Slots stay null until opened, so the finally block closes only streams that were opened,
        // even when a later open or the combine call throws. The output stream is left to the
        // caller.
        ImageInputStream[] inputs = new ImageInputStream[filenames.length];
        
        try
        {
            for (int loop=0; loop<filenames.length; loop++)
                inputs[loop] = new FileImageInputStream(new File(filenames[loop]));
            
            combine(output, inputs);
        }
        finally
        {
            for (int loop=0; loop<inputs.length; loop++)
            {
                if (inputs[loop] == null)
                    continue;
                
                inputs[loop].close();
            }
        }       
    }
    
    public static void combine(String output, String... filenames)
        throws IOException
    {
        // input validation is handled in the internal call to combine()
        if (output == null)
            throw new IllegalArgumentException(MESSAGES[16]);
        
        // This overload owns the output stream, opening it here and closing it once combining
        // returns.
        FileImageOutputStream imageOutput = new FileImageOutputStream(new File(output));
        
        combine(imageOutput, filenames);
        
        imageOutput.close();
    }
    
    private final void loadPages()
        throws IOException
    {
        // Every page shares the document's one input stream and records its frame index with that
        // frame's size, pixel format and resolution.
        TiffDecoder decoder = new TiffDecoder();
        
        int frameCount = decoder.getFrameCount(_input);
        for (int loop=0; loop<frameCount; loop++)
        {
            ImageInfo info = decoder.getImageInfo(_input, loop);
            
            TiffPage page = new TiffPage(_input, loop, info.getSize(), info.getPixelFormat(), info.getResolution());
            _pages.add(page);
        }
    }
    
    private final boolean checkFormat(ImageInputStream input)
        throws IOException
    {
        TiffDecoder decoder = new TiffDecoder();
        
        // Probing moves the stream position, so the stream is rewound to 0 before loadPages or the
        // caller reads from it.
        boolean valid = decoder.isValidFormat(input);
        
        input.seek(0);
    
        return valid;
    }

    private static String decode(String text)
    {
        // Uses the same scheme as SLong's decoder with its own five-entry key: XOR by index modulo
        // 5, then intern.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
