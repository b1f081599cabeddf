package org.jpedal.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSStream;
import org.jpedal.objects.raw.RawObjectReader;

/**
 * Reads the data of the stream objects of a file.
 */
public class PdfObjectReader {

    /**
     * The data of a stream object.
     *
     * @param cacheValue not used: nothing is cached
     * @param decompress apply the stream's filters
     * @param keepRaw not used
     * @param isMetaData not used
     * @param isCompressedStream not used
     * @param cacheName not used
     * @return the data, or null when the object is not a stream or cannot be read
     */
    public byte[] readStream(final RawObjectReader object, final boolean cacheValue, final boolean decompress,
            final boolean keepRaw, final boolean isMetaData, final boolean isCompressedStream, final String cacheName) {
        // Only a stream has data to read; a dictionary, array or name gives null rather than an
        // exception.
        final COSBase stream = object.getCOSObject();
        if (!(stream instanceof COSStream)) {
            return null;
        }
        // createInputStream applies the stream's filters and createRawInputStream returns the
        // bytes as stored. The try block closes the stream on every path.
        try (InputStream in = decompress ? ((COSStream) stream).createInputStream()
                : ((COSStream) stream).createRawInputStream()) {
            return in.readAllBytes();
        } catch (final IOException e) {
            // A read failure and a non-stream object both give null, so a caller cannot tell them
            // apart.
            return null;
        }
    }

    /**
     * The reader that reads this file's objects: this one.
     */
    public PdfObjectReader getObjectReader() {
        return this;
    }
}
