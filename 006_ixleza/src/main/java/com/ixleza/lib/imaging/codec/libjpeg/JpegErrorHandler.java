package com.ixleza.lib.imaging.codec.libjpeg;

/**
 * Receives the messages of the JPEG library: errors (level 0 before the library stops), warnings (level -1) and
 * trace messages (level 1 and up).
 */
public interface JpegErrorHandler {

    /**
     * A level-0 call is always followed by an exception, so handlers need not stop processing
     * themselves.
     */
    void message(int level, String text);
}
