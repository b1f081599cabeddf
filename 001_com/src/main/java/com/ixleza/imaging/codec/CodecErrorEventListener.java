package com.ixleza.imaging.codec;

import java.util.EventListener;

/**
 * Receives the problems a codec reports while reading or writing an image.
 */
public interface CodecErrorEventListener extends EventListener
{
    /**
     * Called once per reported problem. WARNING means reading goes on.
     */
    void codecErrorEventOccurred(CodecErrorEvent e);
}
