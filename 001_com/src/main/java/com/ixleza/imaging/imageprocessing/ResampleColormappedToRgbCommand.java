package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.RegionUtil;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.internals.resample.AreaAveragePaletteFilter;
import com.ixleza.imaging.internals.resample.AreaAveragePaletteInfo;
import com.ixleza.imaging.internals.resample.FilteredResampler;
import com.ixleza.imaging.internals.resample.GenericResampler;
import com.ixleza.imaging.internals.resample.NearestNeighborPaletteFilter;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilterFactory;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/** Command that resamples a colormapped image and converts it to RGB.
 The new image is always a 24-bit BGR pixel format.
*/
public class ResampleColormappedToRgbCommand
    extends ImageCommand
{
    // Exception messages, stored encoded
    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    private Rectangle m_region;
    private Dimension m_targetSize;
    private ResampleMethod m_method;
    private int m_maxSize;

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Construct a new resample command based a region, target size, and resampling method.
     * @param region The region of the source image to resample.
     * @param newSize The size of the destination image.
     * @param method The resampling method to use.*/
    public ResampleColormappedToRgbCommand(Rectangle region, Dimension newSize, ResampleMethod method)
    {
        if (region == null)
            throw new IllegalArgumentException(MESSAGES[7]);
        m_region = new Rectangle(region);
        if (newSize == null)
            throw new IllegalArgumentException(MESSAGES[6]);
        m_targetSize = new Dimension(newSize);
        m_method = method;
        m_maxSize = 0;
    }

    /** Construct a new resample command based on a target size and resampling method.
     * @param newSize The size of the destination image.
     * @param method Resampling method. */
    public ResampleColormappedToRgbCommand(Dimension newSize, ResampleMethod method)
    {
        this(new Rectangle(0, 0, 0, 0), newSize, method);
    }

    /** Construct a new resample command based on a resampling method.
     * @param method Resampling method. */
    public ResampleColormappedToRgbCommand(ResampleMethod method)
    {
        this(new Rectangle(0, 0, 0, 0), new Dimension(0, 0), method);
    }

    /** Construct and initialize a set/scale class. This class resamples an
     *  image to a max dimension.
     *
     * @param maxSize Maximum size of the destination image.
     * @param method Resampling method. */
    public ResampleColormappedToRgbCommand(int maxSize, ResampleMethod method)
    {
        this(method);
        if (maxSize < 0)
            throw new IllegalArgumentException(MESSAGES[0]);
        m_maxSize = maxSize;
    }

    /** Construct a resample command based on a maximum size, using the
     * default resampling method.
     * @param maxSize The maximum allowed destination image size in pixels.*/
    public ResampleColormappedToRgbCommand(int maxSize)
    {
        this(maxSize, ResampleMethod.DEFAULT);
    }

    /** Construct a resample command using the default resampling method. */
    public ResampleColormappedToRgbCommand()
    {
        this(0, ResampleMethod.DEFAULT);
    }

    private static PixelFormat[] supportedPixelFormats = {PixelFormat.PIXEL_8BPP_INDEXED};
    @Override
    public PixelFormat[] getSupportedPixelFormats()
    {
        return supportedPixelFormats;
    }

    @Override
    protected void verifyProperties(AtalaImage src)
    {
        // make sure that the region still is valid with this image
        RegionUtil.correctRect(src, m_region);

        if (m_method == ResampleMethod.AREA_AVERAGE)
        {
            if ((int)m_targetSize.getWidth() > (int)m_region.getWidth() ||
                (int)m_targetSize.getHeight() > (int)m_region.getHeight())
                throw new IllegalArgumentException(MESSAGES[3]);
        }

        if (m_targetSize.getWidth() == 0 && m_targetSize.getHeight() == 0)
        {
            Dimension newSize = null;

            if (src.getWidth() > src.getHeight())
                newSize = new Dimension(m_maxSize, (m_maxSize * src.getHeight()) / src.getWidth());
            else
                newSize = new Dimension((m_maxSize * src.getWidth()) / src.getHeight(), m_maxSize);

            if (newSize.getWidth() <= 0 || newSize.getHeight() <= 0)
                throw new IllegalArgumentException(MESSAGES[4]);
            else
                m_targetSize = newSize;
        }

        // make sure we are smaller
        if (m_method == ResampleMethod.AREA_AVERAGE)
        {
            if ((int)m_region.getWidth() < (int)m_targetSize.getWidth() ||
                (int)m_region.getHeight() < (int)m_targetSize.getHeight())
                throw new IllegalArgumentException(MESSAGES[2]);
        }

        if (m_method == ResampleMethod.NEAREST_NEIGHBOR)
            throw new IllegalArgumentException(MESSAGES[5]);
        if (m_method == ResampleMethod.BICUBIC)
            throw new IllegalArgumentException(MESSAGES[5]);
    }

    /** This creates the final resample version of the dest image.
     *  @param src The input image.
     *  @return An image with the dimensions of the destination size.*/
    // Constructs a new AtalaImage to be used as the destination image.
    @Override
    protected AtalaImage constructFinalImage(AtalaImage src)
    {
        AtalaImage finalImage = new AtalaImage((int) m_targetSize.getWidth(),
                                               (int) m_targetSize.getHeight(),
                                               PixelFormat.PIXEL_24BPP_BGR);
        finalImage.setResolution(new Dpi(src.getResolution().getX(),
            src.getResolution().getY(),
            src.getResolution().getUnits()));
        return finalImage;
    }

    private void resampleNearestNeighbor(AtalaImage img, AtalaImage newImage,
        Rectangle srcRegion, PixelAccessor src, PixelAccessor dest,
        ProgressEventHandler progress)
    {
        int readLinesAtTime;
        int height = (int)srcRegion.getHeight();

        int destHeight = newImage.getHeight();

        if (height > destHeight)
            readLinesAtTime = (height / destHeight) + 1;
        else
            readLinesAtTime = 16;

        PixelWindow sourceLineInfo =
        new PixelWindow(src,
            (int) srcRegion.getMinX(), (int) srcRegion.getMinY(),
            1, 1, readLinesAtTime);

        Palette imgPalette = img.getPalette();

        AreaAveragePaletteInfo info =
        new AreaAveragePaletteInfo((int)srcRegion.getWidth(),
            (int)srcRegion.getHeight(),
            newImage.getWidth(),
           newImage.getHeight(), imgPalette);

        NearestNeighborPaletteFilter filter = new NearestNeighborPaletteFilter(info);

        GenericResampler.genericResample(destHeight, newImage.getWidth(),
            filter, sourceLineInfo, dest, 3, 3, progress, this);
    }

    private void resampleAreaAverage(AtalaImage img, AtalaImage newImage,
        Rectangle srcRegion, PixelAccessor src, PixelAccessor dest,
        ProgressEventHandler progress)
    {
        int readLinesAtTime;
        int height = (int)srcRegion.getHeight();
        int destHeight = newImage.getHeight();

        if (height > destHeight)
            readLinesAtTime = (height / destHeight) + 1;
        else
            readLinesAtTime = 16;

        PixelWindow sourceLineInfo =
        new PixelWindow(src,
            (int) srcRegion.getMinX(), (int) srcRegion.getMinY(),
            1, 1, readLinesAtTime);

        Palette imgPalette = img.getPalette();

        AreaAveragePaletteInfo info =
        new AreaAveragePaletteInfo((int)srcRegion.getWidth(),
            (int)srcRegion.getHeight(),
            newImage.getWidth(),
            newImage.getHeight(), imgPalette);

        AreaAveragePaletteFilter filter = new AreaAveragePaletteFilter(info);

        GenericResampler.genericResample(destHeight, newImage.getWidth(),
            filter, sourceLineInfo, dest, 3, 3, progress, this);
    }

    private void resampleWithFilter(ResampleMethod method, AtalaImage img, AtalaImage newImage,
        Rectangle srcRegion, PixelAccessor src, PixelAccessor dest,
        ProgressEventHandler progress)
    {
        int readLinesAtTime;
        int height = (int)srcRegion.getHeight();

        int destHeight = newImage.getHeight();

        if (height > destHeight)
            readLinesAtTime = (height / destHeight) + 1;
        else
            readLinesAtTime = 16;

        PixelWindow sourceLineInfo =
        new PixelWindow(src,
            (int) srcRegion.getMinX(), (int) srcRegion.getMinY(),
            1, 1, readLinesAtTime);

        Palette imgPalette = img.getPalette();

        ResampleFilter filterMethod = ResampleFilterFactory.getFilter(method);
        double  param = filterMethod.getFilterConstant();

        FilteredResampler resampler =
        new FilteredResampler((int)srcRegion.getWidth(), (int)srcRegion.getHeight(), newImage.getWidth(), newImage.getHeight(), 3, 3, filterMethod, param);

        resampler.processImagePalettedToBgr(dest, sourceLineInfo, progress, this, imgPalette);
    }

    /* Resamples an image to a new destination image.

       @param img The source image to be resampled.
       @param newImage The new resampled image.
       @param srcRegion As portion of the image to resample.
       @param method The resampling method to use.
       @param progress An event handler to measure operation progress. */
    private void resample(AtalaImage img, AtalaImage newImage, Rectangle srcRegion,
            ResampleMethod method, ProgressEventHandler progress)
    {
        PixelAccessor dest = null;
        PixelAccessor src = null;
        try
        {
            dest = newImage.getPixelMemory().acquirePixelAccessor();
            src = img.getPixelMemory().acquirePixelAccessor();

            switch(method)
            {
                case DEFAULT:
                case BILINEAR:
                case LANCZOS8:
                case LANCZOS3:
                case LANCZOS4:
                case BICUBIC:
                case BLACKMAN_HARRIS:
                case MITCHELL_NETRAVALI:
                case COSINE:
                case HAMMING:
                case COSHIM:
                case GAUSSIAN:
                case SINC:
                case GIRO:
                    resampleWithFilter(method, img, newImage, srcRegion, src, dest, progress);
                    break;
                case AREA_AVERAGE:
                    resampleAreaAverage(img, newImage, srcRegion, src, dest, progress);
                    break;
                case NEAREST_NEIGHBOR:
                    resampleNearestNeighbor(img, newImage, srcRegion, src, dest, progress);
                    break;
                default:
                    throw new IllegalArgumentException(MESSAGES[1]);
            }
        }
        finally
        {
            if (dest != null)
                dest.release();
            if (src != null)
                src.release();
        }
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage src, AtalaImage dest, Rectangle actionRect,
        AtomicReference<ImageResults> actionData) {
        // used for all modes, set the default
        ResampleMethod resampleMethod = m_method;

        int width = (int)m_region.getWidth();
        int height = (int)m_region.getHeight();

        // if method is the default, we look at the
        // target size to see if we are upscaling or downscaling.
        if (m_method == ResampleMethod.DEFAULT)
        {
            if (((int)m_targetSize.getWidth() < width) &&
                ((int)m_targetSize.getHeight() < height))
            {
                resampleMethod = ResampleMethod.AREA_AVERAGE;
            }
            else
            {
               resampleMethod = ResampleMethod.BILINEAR;
            }
        }

        resample(src, dest, m_region, resampleMethod, getProgress());

        return null;
    }
}
