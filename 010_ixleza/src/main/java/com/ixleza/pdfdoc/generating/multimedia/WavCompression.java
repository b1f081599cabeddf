package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The format codes of a WAV file's format chunk.
 */
public enum WavCompression
{
    PCM,
    ADPCM,
    ALAW,
    MULAW,
    IMAADPCM,
    ITUG723,
    GSM610,
    ITUG721,
    /**
     * The order fixes each constant's ordinal(), so reordering shifts any stored or compared
     * ordinals.
     */
    MPEG,
    EXPERIMENTAL,
    UNKNOWN
}
