package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Base of the encoders that write an AtalaImage to a stream.
 */
public abstract class ImageEncoder
{
    /**
     * Write the image to the stream.
     * @param stream the stream to write to
     * @param image the image to write
     * @param progress progress callback, may be null
     */
    public abstract void save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progress) throws IOException;
}
