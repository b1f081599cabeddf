package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The encoding of a sound's samples, the E entry of a sound stream.
 */
public enum SoundEncodingFormat
{
    RAW("Raw"),
    SIGNED("Signed"),
    MULAW("muLaw"),
    ALAW("ALaw");

    private final String mlName;

    private SoundEncodingFormat(String mlName)
    {
        this.mlName = mlName;
    }

    /** The format of an E name; Raw (the default) when it is missing or unknown. */
    public static SoundEncodingFormat fromMLSoundEncodingFormat(String mlName)
    {
        for (SoundEncodingFormat format : values())
        {
            // The match is case-sensitive. A null or unknown name never matches, so it falls
            // through to RAW.
            if (format.mlName.equals(mlName))
                return format;
        }
        return RAW;
    }

    public String toMLSoundEncodingFormat()
    {
        return mlName;
    }
}
