package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.memory.PixelAccessor;

/** Resamples with a kernel, first along the rows, then along the columns.
 *  Each destination column (row) takes the source columns (rows) within the
 *  kernel's radius, widened by the shrink factor when shrinking, with
 *  weights that add up to 1; columns (rows) past the edge repeat the edge. */
public class FilteredResampler
{
    private final int m_sourceHeight;
    private final int m_destWidth;
    private final int m_destHeight;
    private final int m_channels;
    private final int m_bytesPerPixel;
    private final int[][] m_columnIndex;
    private final double[][] m_columnWeight;
    private final int[][] m_rowIndex;
    private final double[][] m_rowWeight;

    /** @param channels Values per destination pixel (3: B, G, R).
     *  @param bytesPerPixel Bytes per destination pixel.
     *  @param filter The kernel.
     *  @param param The constant the kernel is computed with. */
    public FilteredResampler(int sourceWidth, int sourceHeight, int destWidth, int destHeight,
        int channels, int bytesPerPixel, ResampleFilter filter, double param)
    {
        m_sourceHeight = sourceHeight;
        m_destWidth = destWidth;
        m_destHeight = destHeight;
        m_channels = channels;
        m_bytesPerPixel = bytesPerPixel;
        m_columnIndex = new int[destWidth][];
        m_columnWeight = new double[destWidth][];
        weigh(sourceWidth, destWidth, filter, param, m_columnIndex, m_columnWeight);
        m_rowIndex = new int[destHeight][];
        m_rowWeight = new double[destHeight][];
        weigh(sourceHeight, destHeight, filter, param, m_rowIndex, m_rowWeight);
    }

    private static void weigh(int sourceSize, int destSize, ResampleFilter filter, double param,
        int[][] index, double[][] weight)
    {
        // Above 1 enlarges, below 1 shrinks.
        double scale = (double) destSize / sourceSize;
        // When shrinking, the kernel is widened by 1 / scale so it covers every source pixel;
        // halving with radius 2 gives a support of 4. When enlarging the kernel keeps its size.
        double filterScale = Math.min(scale, 1);
        double support = filter.getRadius() / filterScale;
        for (int i = 0; i < destSize; i++)
        {
            // Maps the centre of destination pixel i into source coordinates. When halving, i = 0
            // gives 0.5 and i = 1 gives 2.5.
            double center = (i + 0.5) / scale - 0.5;
            int left = (int) Math.ceil(center - support);
            // Taps run from ceil(center - support) to floor(center + support): center 0.5 with
            // support 4 gives -3 to 4, so 8 taps.
            int n = (int) Math.floor(center + support) - left + 1;
            index[i] = new int[n];
            weight[i] = new double[n];
            double sum = 0;
            for (int k = 0; k < n; k++)
            {
                // Taps past either edge read the edge pixel.
                index[i][k] = Math.min(Math.max(left + k, 0), sourceSize - 1);
                // The distance is scaled back into kernel units before weighing.
                weight[i][k] = filter.weight((center - left - k) * filterScale, param);
                sum += weight[i][k];
            }
            // Weights are divided by their sum so they add up to 1. Where the sum is 0 they stay
            // as computed.
            if (sum != 0)
                for (int k = 0; k < n; k++)
                    weight[i][k] /= sum;
        }
    }

    /** Resamples an 8-bit paletted source into a B, G, R destination.
     *  @param dest The destination.
     *  @param src The source window.
     *  @param progress Receives a call per row, or null.
     *  @param sender The command reported as the sender of the progress.
     *  @param palette The palette of the source. */
    public void processImagePalettedToBgr(PixelAccessor dest, PixelWindow src, ProgressEventHandler progress,
        ImageCommand sender, Palette palette)
    {
        int[] bgr = AreaAveragePaletteInfo.toBgr(palette);
        // source rows filtered along the row, kept while destination rows need them
        double[][] rows = new double[m_sourceHeight][];
        int firstKept = 0;
        for (int y = 0; y < m_destHeight; y++)
        {
            double[] sum = new double[m_destWidth * m_channels];
            for (int k = 0; k < m_rowIndex[y].length; k++)
            {
                int sy = m_rowIndex[y][k];
                // Each source row is filtered once and reused by later destination rows.
                if (rows[sy] == null)
                    rows[sy] = filterRow(src, sy, bgr);
                double w = m_rowWeight[y][k];
                for (int i = 0; i < sum.length; i++)
                    sum[i] += w * rows[sy][i];
            }
            byte[] line = dest.getScanline(y);
            for (int x = 0; x < m_destWidth; x++)
            {
                for (int c = 0; c < m_channels; c++)
                {
                    // Rounded and clamped to 0..255, since kernels with negative weights can
                    // overshoot.
                    long v = Math.round(sum[x * m_channels + c]);
                    line[x * m_bytesPerPixel + c] = (byte) Math.min(255, Math.max(0, v));
                }
            }
            // First taps never go down from one destination row to the next. Rows below the next
            // row's first tap are not read again, so they are dropped to free memory.
            if (y + 1 < m_destHeight)
                for (; firstKept < m_rowIndex[y + 1][0]; firstKept++)
                    rows[firstKept] = null;
            if (progress != null)
                progress.progress(sender, y + 1, m_destHeight);
        }
    }

    private double[] filterRow(PixelWindow src, int sy, int[] bgr)
    {
        // One value per destination column and channel. Columns are filtered here, and rows are
        // combined afterwards.
        double[] row = new double[m_destWidth * m_channels];
        for (int x = 0; x < m_destWidth; x++)
        {
            for (int k = 0; k < m_columnIndex[x].length; k++)
            {
                // The palette index times 3 is where its B, G, R start, so channels must be 3 or
                // fewer.
                int entry = src.getByte(sy, m_columnIndex[x][k]) * 3;
                double w = m_columnWeight[x][k];
                for (int c = 0; c < m_channels; c++)
                    row[x * m_channels + c] += w * bgr[entry + c];
            }
        }
        return row;
    }
}
