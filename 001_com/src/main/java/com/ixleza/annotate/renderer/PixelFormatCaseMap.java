package com.ixleza.annotate.renderer;

import com.ixleza.imaging.PixelFormat;

/**
 * Switch map of the pixel formats: 1 for black and white, 2-4 for the gray
 * formats, 5-7 for the colour formats without alpha, 0 for the rest.
 */
class PixelFormatCaseMap
{
  static final int[] cases = new int[PixelFormat.values().length];

  static {
    cases[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
    cases[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 2;
    cases[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 3;
    cases[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 4;
    cases[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 5;
    cases[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 6;
    cases[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 7;
  }
}
