package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * The JPEG decompressor object.
 */
@AtalaInternal
public class jpeg_decompress_struct extends JpegCodecBase {
    public List<Object> m_marker_list; /* markers saved while reading the header */

    public jpeg_decompress_struct(JpegErrorHandler errorProcessor) {
        super(errorProcessor);
        // A new decompressor starts in DSTATE_START, after the base constructor has run.
        m_global_state = JpegState.DSTATE_START;
    }

    @Override
    public boolean getIsDecompressor() {
        return true;
    }
}
