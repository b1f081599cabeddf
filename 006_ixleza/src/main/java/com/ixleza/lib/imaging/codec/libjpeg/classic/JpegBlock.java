package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * One block of 64 DCT coefficients.
 */
@AtalaInternal
public class JpegBlock {
    /**
     * 64 coefficients, one 8x8 block.
     */
    public short[] data = new short[64];
}
