package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an AtalaImage as a single-page TIFF through the TIFF writer of javax.imageio.
 */
public class TiffEncoder extends ImageEncoder
{
    /**
     * Never null, because the setter rejects null, so the checks below need no null test.
     */
    private TiffCompression compression;
    private boolean flushStreamOnSave = false;

    public TiffEncoder()
    {
        this(TiffCompression.DEFAULT);
    }

    public TiffEncoder(TiffCompression compression)
    {
        setCompression(compression);
    }

    public final TiffCompression getCompression()
    {
        return compression;
    }

    public final void setCompression(TiffCompression compression)
    {
        if (compression == null)
            throw new IllegalArgumentException("compression");
        this.compression = compression;
    }

    /**
     * When true, save() leaves all written bytes in the stream's destination (the stream
     * is moved to its end and flushed).
     */
    public final boolean getFlushStreamOnSave()
    {
        return flushStreamOnSave;
    }

    public final void setFlushStreamOnSave(boolean flushStreamOnSave)
    {
        this.flushStreamOnSave = flushStreamOnSave;
    }

    /**
     * Group 4 takes only 1-bit images; the other compressions take every format but CMYK.
     */
    public boolean isPixelFormatSupported(PixelFormat pixelFormat)
    {
        // Only an explicit GROUP_4_FAX_ENCODING setting limits the format; DEFAULT picks Group 4
        // at save time only for 1-bit images.
        if (compression == TiffCompression.GROUP_4_FAX_ENCODING)
            return pixelFormat == PixelFormat.PIXEL_1BPP_INDEXED;
        return pixelFormat != null && pixelFormat != PixelFormat.PIXEL_32BPP_CMYK;
    }

    @Override
    public void save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progress) throws IOException
    {
        if (stream == null)
            throw new IllegalArgumentException("stream");
        if (image == null)
            throw new IllegalArgumentException("image");
        // This check runs before the writer is looked up, so an unsupported format leaves the
        // stream untouched.
        if (!isPixelFormatSupported(image.getPixelFormat()))
            throw new IllegalArgumentException("Unsupported pixel format: " + image.getPixelFormat());

        BufferedImage buffered = image.toBufferedImage();
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext())
            throw new CodecException("No TIFF writer available");
        ImageWriter writer = writers.next();
        try
        {
            ImageWriteParam param = writer.getDefaultWriteParam();
            // setCompressionType is accepted only in MODE_EXPLICIT; other modes make it throw.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // DEFAULT means CCITT T.6 for 1-bit images and Deflate for every other format.
            boolean group4 = compression == TiffCompression.GROUP_4_FAX_ENCODING
                    || (compression == TiffCompression.DEFAULT && image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED);
            param.setCompressionType(group4 ? "CCITT T.6" : "Deflate");

            // The metadata is built from the image type and the param, so its compression fields
            // agree with what the writer encodes.
            IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(buffered), param);
            Dpi dpi = image.getResolution();
            // Without a resolution, the writer's default resolution fields stay in place.
            if (dpi != null)
            {
                TIFFDirectory directory = TIFFDirectory.createFromMetadata(metadata);
                BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
                directory.addTIFFField(rational(tags.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION), dpi.getX()));
                directory.addTIFFField(rational(tags.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION), dpi.getY()));
                directory.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
                        BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
                // The rebuilt metadata replaces the default one and carries both resolutions in
                // inches.
                metadata = directory.getAsMetadata();
            }

            writer.setOutput(stream);
            writer.write(null, new IIOImage(buffered, null, metadata), param);
        }
        finally
        {
            // The writer is disposed even when write throws; the stream itself is left open for
            // the caller.
            writer.dispose();
        }

        if (flushStreamOnSave)
        {
            // the writer seeks back to patch offsets: flush from the end so nothing stays cached
            long end = stream.length();
            // length() is -1 when the stream cannot tell its length; the flush then happens at the
            // current position.
            if (end >= 0)
                stream.seek(end);
            stream.flush();
        }
    }

    private static TIFFField rational(TIFFTag tag, double value)
    {
        // The value is kept to two decimals over a denominator of 100, e.g. 300 dpi gives
        // 30000/100 and 72.25 gives 7225/100.
        long[][] fraction = { { Math.round(value * 100), 100 } };
        return new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1, fraction);
    }
}
