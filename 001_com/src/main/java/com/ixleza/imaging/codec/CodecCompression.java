package com.ixleza.imaging.codec;

/**
 * Base of the compression settings that are handed to an encoder.
 */
public abstract class CodecCompression
{
    /**
     * Protected: only subclasses, which hold the actual settings, create instances.
     */
    protected CodecCompression()
    {
    }
}
