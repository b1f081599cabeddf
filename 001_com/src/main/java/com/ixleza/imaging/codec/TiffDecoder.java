package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.tiff.TiffFile;
import com.ixleza.imaging.codec.tiff.TiffReader;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the facts of a TIFF stream: whether it is one, its page count and each page's
 * size, pixel format and resolution.
 */
public class TiffDecoder
{
    /**
     * Holds no state. Each call passes the stream straight on, so one instance serves many
     * streams.
     */
    public TiffDecoder()
    {
    }

    /** True when the stream starts with "II*\0" or "MM\0*"; the stream is left at 0. */
    public boolean isValidFormat(ImageInputStream stream) throws IOException
    {
        return TiffFile.isTiffHeader(stream);
    }

    public int getFrameCount(ImageInputStream stream) throws IOException
    {
        // Reads from the given stream's current data; the page count comes from TiffReader.
        return TiffReader.countPages(stream);
    }

    /**
     * frame selects the page whose size, format and resolution are returned.
     */
    public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException
    {
        return TiffReader.getImageInfo(stream, frame);
    }
}
