/*
 * Wraps a raster image as a PDF image XObject stream. The image comes either from an in-memory
 * AtalaImage or from image bytes already located in an input stream. Constructors map the pixel
 * format or the given color space to a PDF color space and bits per component, and check the
 * requested filter against per-format tables. They then swap JBIG2 or JPX for CCITT Group 4 or DCT
 * when the matching static codec flag is off. Indexed images get a PdfIndexedColorSpace, and other
 * non-gray images with a color profile get a PdfIccColorSpace; writeCustomProperty emits whichever
 * exists. At write time toStream checks the writer's color settings and adds decode filter
 * entries, and writeStream encodes the held AtalaImage when no raw stream is set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.ImageDataStream;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents images (subclasses of XObject streams).
 */
@AtalaInternal
public class PdfImage extends PdfStream
{
    /**
     * Pixel dimensions, set by the constructors or setters; addCcittFilter also copies them into
     * the CCITT decode parameters.
     */
    private int _width;
    private int _height;
    private ColorspaceType _colorSpace;
    /**
     * Bits per color component, not per pixel: a 24bpp BGR image gives 8 here, and a 1bpp indexed
     * image gives 1.
     */
    private int _bps;

    private RenderingIntent _intent = RenderingIntent.NONE;
    private boolean _imageMask = false;
    private PdfStream _mask = null;
    private boolean _interpolate = false;
    private PdfArray _alternates = null;
    /**
     * Separate image whose pixels act as a soft mask; From32bppBgra fills it with the source alpha
     * channel.
     */
    private PdfImage _sMask = null;
    private int _sMaskInData = 0;
    private int _structParent = 0;
    private String _id = null;

    private CryptFilterDictionary _opi = null;
    private PdfStream _metadata = null;
    private CryptFilterDictionary _oc = null;

    /**
     * Set only for indexed images, by initColorSpace or setPalette; when present,
     * writeCustomProperty references it instead of _iccProfile.
     */
    private PdfIndexedColorSpace _paletteSpace = null;
    /**
     * In-memory pixel source; writeStream encodes from it when no raw stream exists, and
     * releaseImage hands it to the caller and clears it.
     */
    private AtalaImage _image = null;
    /**
     * Holds the filter after prepareFilter's fallback, not necessarily the one the caller asked
     * for; applyFilters turns it into Filter entries.
     */
    private PdfFilter _compression = PdfFilter.NONE;

    /**
     * Stored and returned through the JPEG quality accessors; nothing else in this class reads it.
     */
    private int _jpegQuality = 80;

    /**
     * Static codec flags shared by every instance; when a flag is false, prepareFilter and
     * getBestCompression choose the fallback filter instead.
     */
    private static boolean _jpxAvailable;
    private static boolean _jbig2Available;

    /**
     * Built only for non-indexed, non-gray in-memory images that carry a color profile.
     */
    private PdfIccColorSpace _iccProfile = null;

    /**
     * Defaults to 0.0 because the field has no initializer.
     */
    private double _jpeg2000CompressionFactor;

    private boolean _useLossyJb2 = false;

    /**
     * One factory per image, constructed with a reference to this image; getCodecFactory returns
     * it and writeStream passes it to writeStreamContents.
     */
    private PdfImageCodecFactory _codecFactory = new PdfImageCodecFactory(this);

    /**
     * Creates a PdfImage from a 32bpp BGRA image: the color channels become a 24bpp BGR image
     * and the alpha channel becomes a Flate compressed soft mask.
     *
     * @param image the AtalaImage object, must be 32bpp BGRA
     * @param filter the compression filter to use when writing the color image data
     */
    public static PdfImage From32bppBgra(AtalaImage image, PdfFilter filter) {
        // Any format other than 32bpp BGRA throws before any conversion work starts.
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(messages[8]);

        // Converting to 24bpp BGR drops the alpha channel; the color image then takes the caller's
        // filter, which must be in the 24bpp BGR table or the constructor throws.
        AtalaImage colorImage = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        AtalaImage alphaMask = channels[3]; //extract alpha
        PdfImage pdfImage = new PdfImage(colorImage, filter);

        // The mask is its own PdfImage with Flate compression, so the constructor's format and
        // filter checks also apply to the extracted alpha image.
        pdfImage.setSMask(new PdfImage(alphaMask, PdfFilter.FLATE));
        return pdfImage;
    }

    /**
     * Initialize the PdfImage with a AtalaImage, the AtalaImage will be added
     * as-is without any preprocessing of the pixel data.
     *
     * @param image the AtalaImage object
     */
    public PdfImage(AtalaImage image)
    {
        // With PdfFilter.NONE, isSupportedFormat accepts every pixel format, but
        // bitsPerComponentFor still throws for formats it doesn't list, such as 48bpp BGR.
        this(image, PdfFilter.NONE);
    }

    /**
     * Initialize the PdfImage with a AtalaImage, the AtalaImage will be added
     * as-is without any preprocessing of the pixel data.
     *
     * @param image the AtalaImage object
     * @param filter the compression filter to use when writing the image data
     */
    public PdfImage(AtalaImage image, PdfFilter filter)
    {
        // Checked first, because every later step reads the image's pixel format.
        if (image == null)
            throw new IllegalArgumentException(messages[20]);

        // Runs before any field is set; a format with no filter table, such as 32bpp BGRA with
        // FLATE, is rejected here.
        if (!isSupported(image, filter))
            throw new IllegalArgumentException(messages[19]);

        _width = image.getWidth();
        _height = image.getHeight();
        // Both lookups throw IllegalArgumentException for unlisted formats. This includes 48bpp
        // BGR, even though filtersFor has a JPX table for it.
        _bps = bitsPerComponentFor(image.getPixelFormat());
        _colorSpace = colorSpaceFor(image.getPixelFormat());
        if (_colorSpace == ColorspaceType.INDEXED)
        {
            // JBIG2 images are described as DeviceGray with no palette space, so their palette is
            // not emitted.
            if (filter == PdfFilter.JBIG2) {
                _colorSpace = ColorspaceType.DEVICE_GRAY;
            }
            else {
                initColorSpace(image);
            }
        }
        else if (image.getColorProfile() != null && !PixelFormatUtilities.isGray(image.getPixelFormat()))
        {
            // Reached only for non-indexed, non-gray images that have a profile. The channel count
            // comes from the pixel format, so RGB and CMYK profiles are described with their own
            // counts.
            _iccProfile = new PdfIccColorSpace(this,
                    image.getColorProfile(),
                    _colorSpace,
                    PixelFormatUtilities.channelsPerPixel(image.getPixelFormat()));
        }
        this._image = image;
        // The filter is stored before prepareFilter so the fallback can replace it; the image
        // reference kept above is what writeStream encodes.
        _compression = filter;
        prepareFilter();
    }

    /**
     * Initialize the PdfImage from it's parts as a non-indexed color space (i.e. non palettized)
     *
     * @param src the raw data buffer for the image (when read from it's final location in the file)
     * @param offset the offset of the image data in the file
     * @param size the length of the image data in the file
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param bps the number of bits per pixel component
     * @param cs the colorspace
     * @param filter the compression filter as read from the file
     */
    public PdfImage(ImageInputStream src, long offset, long size, int width, int height, int bps, ColorspaceType cs,
                    PdfFilter filter)
    {
        // The base stream refers to bytes already present in the source at the given offset; the
        // length is cast to int for it.
        super(src, offset, (int)size);

        // Palettized data needs a palette, so this overload refuses INDEXED, and callers must use
        // the Palette overload instead.
        if (cs == ColorspaceType.INDEXED)
            throw new PdfException(messages[17]);

        // Uses the same filter tables as in-memory images. For example, DEVICE_RGB with 8 bps is
        // checked against the 24bpp BGR table, and with 16 bps against the JPX-only table.
        if (!isSupportedColorSpace(cs, bps, filter))
            throw new PdfException(messages[18]);

        _width = width;
        _height = height;
        _bps = bps;
        _colorSpace = cs;
        _compression = filter;
        prepareFilter();
    }

    /**
     * Initialize the PdfImage from it's parts as an indexed color space (i.e. palettized)
     *
     * @param src the raw data buffer for the image (when read from it's final location in the file)
     * @param offset the offset of the image data in the file
     * @param size the length of the image data in the file
     * @param width the image width in pixels
     * @param height the image height in pixels
     * @param bps the number of bits per pixel component
     * @param p the palette to use
     * @param filter the compression filter as read from the file
     */
    public PdfImage(ImageInputStream src, long offset, long size, int width, int height, int bps, Palette p,
                    PdfFilter filter)
    {
        super(src, offset, (int)size);
        // Fixed to INDEXED before the check, because this overload always describes palettized
        // data.
        _colorSpace = ColorspaceType.INDEXED;

        if (!isSupportedColorSpace(_colorSpace, bps, filter))
            throw new PdfException(messages[0]);

        _width = width;
        _height = height;
        _bps = bps;
        _compression = filter;
        prepareFilter();
        // setPalette runs after the filter is settled; the palette space created here has no ICC
        // profile until addCcittFilter attaches one.
        setPalette(p);
    }

    /**
     * Hands the in-memory image to the caller, who then owns it, and clears the field so
     * releaseResources will not dispose it. Returns null when no image is held or it was already
     * released. Because writeStream reads _image when no raw stream exists, call this only after
     * the data has been written.
     */
    public AtalaImage releaseImage()
    {
        if (_image == null)
            return null;

        AtalaImage retVal = _image;
        _image = null;
        return retVal;
    }

    /**
     * Replaces codecs switched off by the static flags: JBIG2 becomes CCITT Group 4, and JPX
     * becomes DCT. Every other filter is left unchanged.
     */
    private void prepareFilter()
    {
        if (_compression == PdfFilter.JBIG2)
        {
            if (!_jbig2Available)
            {
                _compression = PdfFilter.CCITT_GROUP_4;
            }
        }
        else if (_compression == PdfFilter.JPX)
        {
            if (!_jpxAvailable)
            {
                _compression = PdfFilter.DCT;
            }
        }
    }

    /**
     * Bits per color component for each format: 16bpp gray gives 16, 24bpp BGR and 32bpp CMYK give
     * 8 per channel, and indexed formats give their index width. Any other format, including 32bpp
     * BGRA and 48bpp BGR, throws.
     */
    private static int bitsPerComponentFor(PixelFormat pf)
    {
        switch (pf)
        {
            case PIXEL_16BPP_GRAYSCALE:
                return 16;
            case PIXEL_8BPP_INDEXED:
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_24BPP_BGR:
            case PIXEL_32BPP_CMYK:
                return 8;
            case PIXEL_4BPP_INDEXED:
                return 4;
            case PIXEL_1BPP_INDEXED:
                return 1;
            default:
                throw new IllegalArgumentException(messages[16]);
        }
    }

    /**
     * Indexed formats map to INDEXED, which the constructor then resolves to a palette space or,
     * for JBIG2, to DeviceGray.
     */
    private static ColorspaceType colorSpaceFor(PixelFormat pf)
    {
        switch (pf)
        {
            case PIXEL_16BPP_GRAYSCALE:
            case PIXEL_8BPP_GRAYSCALE:
                return ColorspaceType.DEVICE_GRAY;
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_1BPP_INDEXED:
                return ColorspaceType.INDEXED;
            case PIXEL_24BPP_BGR:
                return ColorspaceType.DEVICE_RGB;
            case PIXEL_32BPP_CMYK:
                return ColorspaceType.DEVICE_CMYK;
            default:
                throw new IllegalArgumentException(messages[6]);
        }
    }

    /**
     * Initialize the indexed color space for this image from the image's palette and color profile.
     * @param img image with the palette to create the space from.
     */
    private void initColorSpace(AtalaImage img)
    {
        // The palette's ICC profile is always built as RGB with three channels, whatever the
        // image's own pixel format is.
        _paletteSpace = new PdfIndexedColorSpace(this, img.getPalette());
        if (img.getColorProfile() != null)
        {
            _paletteSpace.setIccProfile(
                    new PdfIccColorSpace(this, img.getColorProfile(), ColorspaceType.DEVICE_RGB, 3));
        }
    }

    /**
     * Replaces any existing palette space with a new one that has no ICC profile.
     */
    private void setPalette(Palette p)
    {
        _paletteSpace = new PdfIndexedColorSpace(this, p);
    }

    /**
     * For the key held in messages[5], this applies only when a palette or ICC space exists. It
     * then writes the name held in messages[4], followed by a reference to the palette space, or
     * to the ICC space when there is no palette. It returns true to report the key as handled.
     */
    protected boolean writeCustomProperty(String key, Object value, PropertyDescriptor options,
            HashMap<String, PropertyValue> refs, XrefEntry dest, PdfDocumentWriter ctx) throws IOException
    {
        if (key.equals(messages[5]) && (_paletteSpace != null || _iccProfile != null))
        {
            PdfNameWriter.writeName(messages[4], dest, ctx);
            if (_paletteSpace == null)
            {
                PdfNameWriter.writeReferencedObject(this._iccProfile, dest, ctx);
            }
            else
            {
                PdfIccColorSpace currentICC = _paletteSpace.getIccProfile();
                // write the palette with the image's ICC profile when it has none of its own
                _paletteSpace.setIccProfile(currentICC != null ? currentICC : _iccProfile);
                PdfNameWriter.writeReferencedObject(_paletteSpace, dest, ctx);
                // Puts back the palette's own profile, possibly null, so the borrowed image-level
                // profile does not stay attached to the shared palette space after this write.
                _paletteSpace.setIccProfile(currentICC);
            }
            return true;
        }
        // everything else goes through the base writer with the CUSTOM flag cleared
        PropertyDescriptor opts = new PropertyDescriptor(options);
        opts.setFlags(opts.getFlags() & ~PropertyDescriptor.CUSTOM);
        try
        {
            return super.writeProperty(key, value, opts, refs, dest, ctx);
        }
        finally
        {
            opts.setFlags(opts.getFlags() | PropertyDescriptor.CUSTOM);
        }
    }

    /**
     * applyFilters must run before super.toStream, so the Filter and DecodeParms entries it adds
     * are present when the base class writes the stream.
     */
    @Override
    public void toStream(XrefEntry dest, PdfDocumentWriter ctx)
    {
        // indexed images are checked as DeviceRGB
        ColorspaceType cst = _colorSpace == ColorspaceType.INDEXED ? ColorspaceType.DEVICE_RGB : _colorSpace;
        // When the writer rejects the color space, the PdfException names both the image's color
        // space and the writer's global color space.
        if (!ctx.areColorSettingsAcceptable(cst))
        {
            throw new PdfException(
                    messages[2] + _colorSpace.nameString() + messages[1]
                    + ctx.getGlobalColorspace().nameString() +
                            messages[3]);
        }
        applyFilters();
        super.toStream(dest, ctx);
    }

    /**
     * Maps the compression setting to a single decode filter entry. NONE adds nothing, CCITT Group
     * 4 also fills the decode parameters, and any filter not listed throws
     * IllegalArgumentException.
     */
    private void applyFilters()
    {
        switch (_compression)
        {
            default:
                throw new IllegalArgumentException(messages[7] + _compression);
            case NONE:
                return;
            case FLATE:
                addFlateFilter();
                break;
            case DCT:
                addDctFilter();
                break;
            case CCITT_GROUP_4:
                addCcittFilter();
                break;
            case LZW:
                this.getFilter().add(DecodeFilter.LZW_DECODE);
                break;
            case RUN_LENGTH:
                this.getFilter().add(DecodeFilter.RUN_LENGTH_DECODE);
                break;
        }
    }

    private void addDctFilter()
    {
        this.getFilter().add(DecodeFilter.DCT_DECODE);
    }

    private void addFlateFilter()
    {
        this.getFilter().add(DecodeFilter.FLATE_DECODE);
    }

    /**
     * Clears DecodeParms and adds one dictionary holding the pixel width and height and other
     * entries. For in-memory images it also requires 1bpp indexed data, supplies a black-and-white
     * palette when none is set, and settles polarity from palette entry 1 as shown below.
     */
    private void addCcittFilter()
    {
        PdfArray parms = prepareDecodeParms();
        if (parms == null)
            throw new NullPointerException(messages[9]);
        CryptFilterDictionary extras = new CryptFilterDictionary();
        if (extras.getExtraEntries() == null)
            throw new NullPointerException(messages[11]);
        parms.add(extras);
        extras.getExtraEntries().put("", new PdfNumber(-1));
        extras.getExtraEntries().put(messages[14], new PdfNumber(_width));
        extras.getExtraEntries().put(messages[10], new PdfNumber(_height));
        if (_image != null)
        {
            if (_image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
                throw new IllegalArgumentException(messages[12]);
            if (_image.getPalette() == null)
                _image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
            // if palette entry 1 is black, flag it; otherwise swap the two palette entries
            Color c = _image.getPalette().getEntry(1);
            if (c.getR() == 0 && c.getG() == 0 && c.getB() == 0)
            {
                extras.getExtraEntries().put(messages[13], true);
            }
            else
            {
                // Only the palette space receives the swapped palette; _image keeps its original
                // palette and pixel data.
                Palette swappedPalette = new Palette(2);
                swappedPalette.setEntry(0, _image.getPalette().getEntry(1));
                swappedPalette.setEntry(1, _image.getPalette().getEntry(0));
                setPalette(swappedPalette);
            }
            // An image without a profile is given sRGB, which the next step attaches to the
            // palette space as a three-channel RGB profile.
            if (_image.getColorProfile() == null)
                _image.setColorProfile(ColorProfile.fromSrgb());
            // JBIG2-built images that fell back to CCITT have no palette space, so no profile is
            // attached to them here.
            if (_image.getColorProfile() != null && _paletteSpace != null)
            {
                _paletteSpace.setIccProfile(
                        new PdfIccColorSpace(this, _image.getColorProfile(), ColorspaceType.DEVICE_RGB, 3));
            }
        }
        getFilter().add(DecodeFilter.CCITT_FAX_DECODE);
    }

    /**
     * Gets an existing DecodeParms object or creates a new one.
     * @return the cleared decode parameters
     */
    private PdfArray prepareDecodeParms()
    {
        // Reuses the stored array when one exists, and clears it so parameters from an earlier
        // call don't remain alongside the new dictionary.
        PdfArray parms = getDecodeParms();
        if (parms == null)
        {
            parms = new PdfArray();
            setDecodeParms(parms);
        }
        parms.clear();
        return parms;
    }

    @Override
    protected void writeStream(XrefEntry dest, PdfDocumentWriter ctx) throws IOException
    {
        // A raw stream from a file-backed constructor is written by the base class. Otherwise the
        // AtalaImage is wrapped in an ImageDataStream and encoded with this image's filters,
        // decode parameters and codec factory.
        if (getStream() != null)
        {
            super.writeStream(dest, ctx);
            return;
        }
        long len = 0;
        ImageDataStream src = null;
        try
        {
            src = new ImageDataStream(_image);
            len = writeStreamContents(src, dest, ctx,
                    getFilter(), getDecodeParms(), getCodecFactory(), false);
            // Length is set from the written byte count only when a filter is present; with no
            // filter, the Length entry is left as it is.
            if (!getFilter().isEmpty())
                getLength().setIValue((int)len);
        }
        finally
        {
            // The data stream is closed even when encoding throws.
            if (src != null)
                src.close();
        }
    }

    /**
     * writeStream obtains the factory through this method, so an override changes which factory
     * encodes the data.
     */
    protected PdfCodecFactory getCodecFactory()
    {
        return _codecFactory;
    }

    /**
     * Per-format sets of accepted filters; only membership matters, checked through
     * containsFilter, not the order within each array.
     */
    private static PdfFilter[] _bilevelFilters = new PdfFilter[]
    { PdfFilter.CCITT_GROUP_4, PdfFilter.RUN_LENGTH, PdfFilter.LZW, PdfFilter.FLATE, PdfFilter.JBIG2 };

    private static PdfFilter[] _gray16Filters = new PdfFilter[]
    { PdfFilter.LZW, PdfFilter.FLATE, PdfFilter.JPX };

    private static PdfFilter[] _rgbFilters = new PdfFilter[]
    { PdfFilter.LZW, PdfFilter.FLATE, PdfFilter.DCT, PdfFilter.JPX };

    private static PdfFilter[] _cmykFilters = new PdfFilter[]
    { PdfFilter.LZW, PdfFilter.FLATE, PdfFilter.RUN_LENGTH, PdfFilter.DCT, PdfFilter.JPX };

    private static PdfFilter[] _gray8Filters = new PdfFilter[]
    { PdfFilter.LZW, PdfFilter.FLATE, PdfFilter.DCT, PdfFilter.RUN_LENGTH, PdfFilter.JPX };

    private static PdfFilter[] _indexed8Filters = new PdfFilter[]
    { PdfFilter.LZW, PdfFilter.FLATE, PdfFilter.DCT, PdfFilter.RUN_LENGTH };

    private static PdfFilter[] _indexed4Filters = new PdfFilter[]
    { PdfFilter.LZW, PdfFilter.FLATE, PdfFilter.DCT, PdfFilter.RUN_LENGTH };

    /**
     * 48bpp BGR can only be JPX compressed, or stored uncompressed with NONE.
     */
    private static PdfFilter[] _jpxFilters = new PdfFilter[]
    { PdfFilter.JPX };

    /**
     * Returns null for formats without a table, which isSupportedFormat treats as unsupported for
     * every filter except NONE.
     */
    private static PdfFilter[] filtersFor(PixelFormat pf)
    {
        switch (pf)
        {
            case PIXEL_1BPP_INDEXED:
                return _bilevelFilters;
            case PIXEL_16BPP_GRAYSCALE:
                return _gray16Filters;
            case PIXEL_48BPP_BGR:
                return _jpxFilters;
            case PIXEL_24BPP_BGR:
                return _rgbFilters;
            case PIXEL_32BPP_CMYK:
                return _cmykFilters;
            case PIXEL_8BPP_GRAYSCALE:
                return _gray8Filters;
            case PIXEL_8BPP_INDEXED:
                return _indexed8Filters;
            case PIXEL_4BPP_INDEXED:
                return _indexed4Filters;
            default:
                return null;
        }
    }

    /**
     * Enum constants are singletons, so reference comparison is enough for the linear scan.
     */
    private static boolean containsFilter(PdfFilter[] arr, PdfFilter f)
    {
        for (PdfFilter c : arr)
        {
            if (c == f)
                return true;
        }
        return false;
    }

    private static boolean isSupported(AtalaImage img, PdfFilter f)
    {
        return isSupportedFormat(img.getPixelFormat(), f);
    }

    /**
     * NONE is accepted before the table lookup, so uncompressed data passes even for formats that
     * have no table.
     */
    private static boolean isSupportedFormat(PixelFormat pf, PdfFilter f)
    {
        if (f == PdfFilter.NONE)
            return true;
        PdfFilter[] arr = filtersFor(pf);
        if (arr == null)
            return false;
        return containsFilter(arr, f);
    }

    /**
     * Translates a color space and component depth into the pixel format whose table applies. Gray
     * at 1 bps uses the bilevel table, indexed at 1, 4 or 8 bps uses the matching table, CMYK
     * needs 8, and RGB takes 8 or 16. Other combinations return false, while NONE always returns
     * true.
     */
    private static boolean isSupportedColorSpace(ColorspaceType colorSpace, int bps, PdfFilter filter)
    {
        if (filter == PdfFilter.NONE)
            return true;
        switch (colorSpace)
        {
            case DEVICE_GRAY:
                switch (bps)
                {
                    case 1:
                        return isSupportedFormat(PixelFormat.PIXEL_1BPP_INDEXED, filter);
                    case 8:
                        return isSupportedFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE, filter);
                    case 16:
                        return isSupportedFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE, filter);
                    default:
                        break;
                }
                break;
            case INDEXED:
                switch (bps)
                {
                    case 8:
                        return isSupportedFormat(PixelFormat.PIXEL_8BPP_INDEXED, filter);
                    case 4:
                        return isSupportedFormat(PixelFormat.PIXEL_4BPP_INDEXED, filter);
                    case 1:
                        return isSupportedFormat(PixelFormat.PIXEL_1BPP_INDEXED, filter);
                    default:
                        break;
                }
                break;
            case DEVICE_CMYK:
                if (bps == 8)
                    return isSupportedFormat(PixelFormat.PIXEL_32BPP_CMYK, filter);
                break;
            case DEVICE_RGB:
                if (bps == 8)
                    return isSupportedFormat(PixelFormat.PIXEL_24BPP_BGR, filter);
                if (bps == 16)
                    return isSupportedFormat(PixelFormat.PIXEL_48BPP_BGR, filter);
                break;
        }
        return false;
    }

    /**
     * Delegates on the image's pixel format.
     */
    public static PdfFilter getBestCompression(AtalaImage image)
    {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * Picks a default filter per format: JBIG2 or CCITT Group 4 for bilevel, Flate for 16bpp gray
     * and 4 or 8bpp indexed, JPX or Flate for 24bpp BGR depending on the codec flag, and DCT for
     * CMYK and 8bpp gray. Any other format throws NotSupportedException.
     */
    public static PdfFilter getBestCompression(PixelFormat pf)
    {
        PdfFilter filter = PdfFilter.NONE;

        switch (pf)
        {
            case PIXEL_1BPP_INDEXED:
                if (_jbig2Available)
                    filter = PdfFilter.JBIG2;
                else
                    filter = PdfFilter.CCITT_GROUP_4;
                break;
            case PIXEL_16BPP_GRAYSCALE:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
                filter = PdfFilter.FLATE;
                break;
            case PIXEL_24BPP_BGR:
                if (_jpxAvailable)
                    filter = PdfFilter.JPX;
                else
                    filter = PdfFilter.FLATE;
                break;
            case PIXEL_32BPP_CMYK:
            case PIXEL_8BPP_GRAYSCALE:
                filter = PdfFilter.DCT;
                break;
            default:
                throw new NotSupportedException(messages[15]);
        }
        return filter;
    }

    /**
     * Disposes the in-memory image only if this object still holds it; after releaseImage, nothing
     * is disposed here.
     */
    protected void releaseResources()
    {
        AtalaImage img = this.releaseImage();
        if (img != null)
        {
            img.dispose();
        }
    }

    public final AtalaImage getImage()
    {
        return _image;
    }

    /**
     * Returns the filter after any fallback applied by prepareFilter, which may differ from the
     * one passed to the constructor.
     */
    public final PdfFilter getCompression()
    {
        return _compression;
    }

    /**
     * Gets the flag indicating if an image format will be used which permits compression with JBIG2 lossy method or
     * JBIG2 lossless method only.
     */
    public final boolean getUseLossyJb2Compression()
    {
        return _useLossyJb2;
    }

    /**
     * Sets the flag indicating if an image format will be used which permits compression with JBIG2 lossy method or
     * JBIG2 lossless method only.
     */
    public final void setUseLossyJb2Compression(boolean value)
    {
        _useLossyJb2 = value;
    }

    /**
     * PDF property getters: the annotation flags and version tell the property writer how to emit
     * each value.
     */
    @PdfProperty(flags = PropertyDescriptor.NAME)
    public final PdfType getType()
    {
        return PdfType.X_OBJECT;
    }

    @PdfProperty(flags = PropertyDescriptor.NAME)
    public final PdfSubtype getSubtype()
    {
        return PdfSubtype.IMAGE;
    }

    @PdfProperty
    public final int getWidth()
    {
        return _width;
    }

    public final void setWidth(int value)
    {
        this._width = value;
    }

    @PdfProperty
    public final int getHeight()
    {
        return _height;
    }

    public final void setHeight(int value)
    {
        this._height = value;
    }

    /**
     * Carries the CUSTOM flag, unlike the other property getters in this class.
     */
    @PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME | PropertyDescriptor.NONE_ABSENT)
    public final ColorspaceType getColorSpace()
    {
        return this._colorSpace;
    }

    @PdfProperty
    public final int getBitsPerComponent()
    {
        return _bps;
    }

    public final void setBitsPerComponent(int value)
    {
        this._bps = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME | PropertyDescriptor.NONE_ABSENT)
    public final RenderingIntent getIntent()
    {
        return this._intent;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final boolean getImageMask()
    {
        return _imageMask;
    }

    /**
     * The default... methods return the same values the matching fields start with.
     */
    public static boolean defaultImageMask()
    {
        return false;
    }

    @PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
    public final PdfStream getMask()
    {
        return this._mask;
    }

    @PdfRestricted
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final boolean getInterpolate()
    {
        return this._interpolate;
    }

    public final void setInterpolate(boolean value)
    {
        this._interpolate = value;
    }

    public static Object[] restrictedInterpolate()
    {
        return new Object[]
        { false };
    }

    public static boolean defaultInterpolate()
    {
        return false;
    }

    @PdfRestricted(flags = 2)
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.3)
    public final PdfArray getAlternates()
    {
        return this._alternates;
    }

    @PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL, version = 1.4)
    public final PdfImage getSMask()
    {
        return this._sMask;
    }

    /**
     * Accepts any image or null; From32bppBgra uses it to attach the alpha mask.
     */
    public final void setSMask(PdfImage value)
    {
        this._sMask = value;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final int getSMaskInData()
    {
        return _sMaskInData;
    }

    public final void setSMaskInData(int sMaskInData)
    {
        _sMaskInData = sMaskInData;
    }

    public static int defaultSMaskInData()
    {
        return 0;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.3)
    public final int getStructParent()
    {
        return this._structParent;
    }

    public final void setStructParent(int value)
    {
        this._structParent = value;
    }

    public static int defaultStructParent()
    {
        return 0;
    }

    @PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL, version = 1.3)
    public final String getID()
    {
        return this._id;
    }

    public final void setID(String value)
    {
        this._id = value;
    }

    @PdfRestricted(flags = 2)
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.2)
    public final CryptFilterDictionary getOPI()
    {
        return this._opi;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.4)
    public final CryptFilterDictionary getMetadata()
    {
        return this._metadata;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final CryptFilterDictionary getOC()
    {
        return this._oc;
    }

    public final int getJpegQuality()
    {
        return _jpegQuality;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public final void setJpegQuality(int value)
    {
        _jpegQuality = value;
    }

    public final double getJpeg2000CompressionFactor()
    {
        return this._jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value)
    {
        this._jpeg2000CompressionFactor = value;
    }

    /**
     * Static accessors that read the private fields directly, for callers that hold a PdfImage.
     */
    static int getWidthOf(PdfImage x)
    {
        return x._width;
    }

    static int getHeightOf(PdfImage x)
    {
        return x._height;
    }

    static PdfIccColorSpace getIccProfileOf(PdfImage x)
    {
        return x._iccProfile;
    }

    static ColorspaceType getColorSpaceOf(PdfImage x)
    {
        return x._colorSpace;
    }

    /**
     * Filled once by the static initializer, which runs before any constructor or static method
     * can read an entry.
     */
    private static final String messages[] = new String[21];
    static {
        String[] encoded = new String[]
        { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int index = 0; index < encoded.length; index++)
        {
            messages[index] = decode(encoded[index]);
        }
    }

    // strings are stored XOR-masked with a five-character key
    private static String decode(String s)
    {
        // The key character is chosen by j % 5, so position 5 reuses the first key character. XOR
        // is its own inverse, so this same routine also produces the masked form, and intern
        // returns a shared instance for equal texts.
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++)
        {
            chars[j] = (char)(chars[j] ^ (j % 5 == 0 ? '/' : (j % 5 == 1 ? 'V' : (j % 5 == 2 ? 'F' : (j % 5 == 3 ? '\f'
                    : 'o')))));
        }
        return new String(chars).intern();
    }
}
