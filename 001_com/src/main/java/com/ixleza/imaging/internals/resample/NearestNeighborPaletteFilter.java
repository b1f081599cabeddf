package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.PixelWindow;

/** Makes each destination pixel the colour of the source pixel nearest its centre. */
public class NearestNeighborPaletteFilter implements GenericResampler.LineFilter
{
    private final AreaAveragePaletteInfo m_info;

    public NearestNeighborPaletteFilter(AreaAveragePaletteInfo info)
    {
        m_info = info;
    }

    public void filterLine(PixelWindow src, int y, byte[] dest, int channels, int bytesPerPixel)
    {
        AreaAveragePaletteInfo info = m_info;
        // This maps the centre of destination row y into the source and rounds down:
        // (2y+1)*srcH/(2*destH). With source 10 and destination 4 rows, y=0 gives 10/8=1 and y=3
        // gives 70/8=8. Longs keep the product from overflowing int.
        int sy = (int) ((2L * y + 1) * info.sourceHeight / (2L * info.destHeight));
        for (int x = 0; x < info.destWidth; x++)
        {
            int sx = (int) ((2L * x + 1) * info.sourceWidth / (2L * info.destWidth));
            // The source value is a palette index, and bgr holds three values per entry.
            int entry = src.getByte(sy, sx) * 3;
            for (int c = 0; c < channels; c++)
                dest[x * bytesPerPixel + c] = (byte) info.bgr[entry + c];
        }
    }
}
