package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * A quantization table: 64 quantizer values in natural order.
 */
@AtalaInternal
public class JpegQuantTable {
    public short[] quantval = new short[64];
}
