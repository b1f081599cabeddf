package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;

/**
 * Passes the errors of a TiffReader or TiffDirectory on to the listeners of a TiffFile.
 */
class CodecErrorForwarder implements CodecErrorEventListener
{
    private final TiffFile file;

    /**
     * @param file the file whose listeners get the errors
     * @param directory the page the errors come from, or null; the events name their own source
     */
    CodecErrorForwarder(TiffFile file, TiffDirectory directory)
    {
        this.file = file;
    }

    @Override
    public void codecErrorEventOccurred(CodecErrorEvent e)
    {
        // The event is passed on unchanged, so its source stays the reader or directory that
        // raised it.
        file.fireCodecError(e);
    }
}
