package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.PixelWindow;

/** Makes each destination pixel the average colour of the source pixels it covers. */
public class AreaAveragePaletteFilter implements GenericResampler.LineFilter
{
    private final AreaAveragePaletteInfo m_info;

    public AreaAveragePaletteFilter(AreaAveragePaletteInfo info)
    {
        m_info = info;
    }

    public void filterLine(PixelWindow src, int y, byte[] dest, int channels, int bytesPerPixel)
    {
        AreaAveragePaletteInfo info = m_info;
        int[] sums = new int[info.destWidth * channels];
        for (int sy = info.rowStart[y]; sy < info.rowEnd[y]; sy++)
        {
            for (int x = 0; x < info.destWidth; x++)
            {
                for (int sx = info.columnStart[x]; sx < info.columnEnd[x]; sx++)
                {
                    // The palette index times 3 is where that entry's B, G, R start in bgr, so
                    // channels must be 3 or fewer.
                    int entry = src.getByte(sy, sx) * 3;
                    for (int c = 0; c < channels; c++)
                        sums[x * channels + c] += info.bgr[entry + c];
                }
            }
        }
        for (int x = 0; x < info.destWidth; x++)
        {
            // count is at least 1, since every span covers at least one source column and row.
            int count = (info.columnEnd[x] - info.columnStart[x]) * (info.rowEnd[y] - info.rowStart[y]);
            // Adding count / 2 rounds to nearest: a sum of 5 over 2 pixels gives 3.
            for (int c = 0; c < channels; c++)
                dest[x * bytesPerPixel + c] = (byte) ((sums[x * channels + c] + count / 2) / count);
        }
    }
}
