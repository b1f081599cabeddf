package com.ixleza.imaging.codec;

/**
 * Thrown when a stream does not hold an image of the expected format.
 */
public class ImageReadException extends CodecException
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries no message; the type alone says the stream is not the expected format.
     */
    public ImageReadException()
    {
        super();
    }
}
