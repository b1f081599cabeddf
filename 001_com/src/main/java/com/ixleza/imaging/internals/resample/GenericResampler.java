package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.memory.PixelAccessor;

/** Drives a line filter over the destination image, row by row. */
public final class GenericResampler
{
    /** Computes one destination row from the source. */
    public interface LineFilter
    {
        /** Fills destination row y.
         *  @param src The source window.
         *  @param y The destination row.
         *  @param dest The destination row's pixels.
         *  @param channels Values written per pixel.
         *  @param bytesPerPixel Bytes per destination pixel. */
        void filterLine(PixelWindow src, int y, byte[] dest, int channels, int bytesPerPixel);
    }

    private GenericResampler()
    {
    }

    /** Fills the destHeight rows of the destination with the filter.
     *  @param destHeight Rows of the destination.
     *  @param destWidth Columns of the destination.
     *  @param filter The filter computing each row.
     *  @param src The source window.
     *  @param dest The destination.
     *  @param channels Values written per pixel.
     *  @param bytesPerPixel Bytes per destination pixel.
     *  @param progress Receives a call per row, or null.
     *  @param sender The command reported as the sender of the progress. */
    public static void genericResample(int destHeight, int destWidth, LineFilter filter, PixelWindow src,
        PixelAccessor dest, int channels, int bytesPerPixel, ProgressEventHandler progress, ImageCommand sender)
    {
        // Rows are filled top to bottom. A destHeight of 0 or less makes no filter call and
        // reports no progress.
        for (int y = 0; y < destHeight; y++)
        {
            // getScanline hands out the image's own row array, so what the filter writes is
            // already in the destination and nothing needs copying back.
            filter.filterLine(src, y, dest.getScanline(y), channels, bytesPerPixel);
            // Progress counts finished rows, so the last call reports destHeight of destHeight.
            if (progress != null)
                progress.progress(sender, y + 1, destHeight);
        }
    }
}
