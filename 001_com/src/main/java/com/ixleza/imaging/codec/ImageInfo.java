package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;

/**
 * Size, pixel format and resolution of an image in a stream, read without decoding its pixels.
 */
public class ImageInfo
{
    private final Dimension size;
    private final PixelFormat pixelFormat;
    private final Dpi resolution;

    public ImageInfo(Dimension size, PixelFormat pixelFormat, Dpi resolution)
    {
        // Dimension is mutable, so it is copied here and in getSize. Neither the caller's object
        // nor the returned one can change this info.
        this.size = new Dimension(size);
        this.pixelFormat = pixelFormat;
        this.resolution = resolution;
    }

    public final Dimension getSize()
    {
        return new Dimension(size);
    }

    public final PixelFormat getPixelFormat()
    {
        return pixelFormat;
    }

    public final Dpi getResolution()
    {
        return resolution;
    }
}
