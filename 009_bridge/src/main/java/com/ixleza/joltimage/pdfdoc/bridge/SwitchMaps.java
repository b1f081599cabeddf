package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;

/**
 * The case numbers AtalaImageCompressor switches on, by enum ordinal (0: no case).
 */
class SwitchMaps {
    static final int[] pixelFormat = new int[PixelFormat.values().length];
    static final int[] imageCodec = new int[PdfImageCodec.values().length];
    static final int[] imageHandlingSkill = new int[ImageHandlingSkill.values().length];

    static {
        PixelFormat[] formats = {PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_8BPP_GRAYSCALE,
                PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA,
                PixelFormat.PIXEL_32BPP_CMYK, PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
                PixelFormat.PIXEL_16BPP_GRAYSCALE, PixelFormat.PIXEL_48BPP_BGR, PixelFormat.PIXEL_64BPP_BGRA};
        for (int i = 0; i < formats.length; i++) {
            pixelFormat[formats[i].ordinal()] = i + 1;
        }
        PdfImageCodec[] codecs = {PdfImageCodec.FLATE, PdfImageCodec.NONE, PdfImageCodec.JBIG2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.DCT};
        for (int i = 0; i < codecs.length; i++) {
            imageCodec[codecs[i].ordinal()] = i + 1;
        }
        for (ImageHandlingSkill skill : ImageHandlingSkill.values()) {
            imageHandlingSkill[skill.ordinal()] = skill.ordinal() + 1;
        }
    }
}
