package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * Progress of a compression or decompression.
 */
@AtalaInternal
public class JpegProgressMonitor {
    /**
     * Progress within a pass is m_passCounter / m_passLimit.
     */
    public int m_passCounter; /* work units completed in this pass */
    public int m_passLimit; /* total number of work units in this pass */
}
