package com.ixleza.imaging.codec;

/**
 * How serious a problem reported through a CodecErrorEvent is.
 */
public enum ErrorLevel
{
    /** The data is damaged, but reading goes on. */
    WARNING,
    /** The data could not be read or written. */
    ERROR
}
