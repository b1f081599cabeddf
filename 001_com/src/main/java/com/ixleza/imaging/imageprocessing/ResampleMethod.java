package com.ixleza.imaging.imageprocessing;

/** The methods a resample command can use to compute the new pixels. */
public enum ResampleMethod
{
    /** Area average when shrinking in both directions, bilinear otherwise. */
    DEFAULT,
    BILINEAR,
    BICUBIC,
    LANCZOS3,
    LANCZOS4,
    LANCZOS8,
    BLACKMAN_HARRIS,
    MITCHELL_NETRAVALI,
    COSINE,
    HAMMING,
    COSHIM,
    GAUSSIAN,
    SINC,
    GIRO,
    AREA_AVERAGE,
    NEAREST_NEIGHBOR
}
