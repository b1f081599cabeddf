package com.ixleza.imaging.codec;

import java.io.IOException;

/**
 * Thrown when image data cannot be encoded or decoded.
 */
public class CodecException extends IOException
{
    private static final long serialVersionUID = 1L;

    /**
     * An IOException, so handlers of I/O failures also catch codec failures.
     */
    public CodecException()
    {
        super();
    }

    public CodecException(String message)
    {
        super(message);
    }
}
