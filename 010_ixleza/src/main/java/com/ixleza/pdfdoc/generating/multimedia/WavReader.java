package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * The format and the samples of a WAV (RIFF WAVE) file.
 */
public interface WavReader
{
    /** The samples of the data chunk, or null if there are none. */
    ImageInputStream getDataStream();

    WavCompression getCompression();

    int getChannels();

    int getSamplingRate();

    int getBytesPerSecond();

    /**
     * Bytes per frame across all channels: 2 channels of 16 bits give 4.
     */
    int getBlockAlignment();

    short getBitsPerSample();

    /** The format bytes that follow the common ones, or null. */
    byte[] getExtraFormatBytes();
}
