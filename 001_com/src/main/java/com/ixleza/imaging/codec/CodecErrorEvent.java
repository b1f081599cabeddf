package com.ixleza.imaging.codec;

import java.util.EventObject;

/**
 * Reports a problem a codec met while reading or writing an image.
 */
public class CodecErrorEvent extends EventObject
{
    /**
     * Fixed because EventObject is Serializable.
     */
    private static final long serialVersionUID = 1L;

    private final String message;
    private final ErrorLevel errorLevel;

    public CodecErrorEvent(Object source, String message, ErrorLevel errorLevel)
    {
        // EventObject throws IllegalArgumentException when the source is null.
        super(source);
        this.message = message;
        this.errorLevel = errorLevel;
    }

    public final String getMessage()
    {
        return message;
    }

    public final ErrorLevel getErrorLevel()
    {
        return errorLevel;
    }
}
