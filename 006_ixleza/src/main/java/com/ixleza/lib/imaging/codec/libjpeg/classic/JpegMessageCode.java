package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * Message codes of the JPEG library.
 */
@AtalaInternal
public enum JpegMessageCode {
    JMSG_NOMESSAGE,
    JERR_BAD_VIRTUAL_ACCESS;

    /**
     * The code is the ordinal, so new constants must go at the end to keep existing codes.
     */
    public int value() {
        return ordinal();
    }
}
