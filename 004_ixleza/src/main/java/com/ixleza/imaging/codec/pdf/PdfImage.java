/*
 * Wraps either a raster image or an already-encoded byte range of an input stream as a PDF image
 * XObject stream. The constructors check that the pixel format, or the color space and bit depth,
 * accepts the requested filter. They derive width, height, bits per component and color space, and
 * attach an indexed palette or an ICC profile stream where one applies. At write time toStream
 * checks the writer's color settings, applyFilter appends the decode filter (plus CCITT
 * parameters), and the base class writes the dictionary. writeStream then copies the source stream
 * or encodes the held image through the codec factory.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.pdfdoc.midlevel.PdfRestricted;
import com.ixleza.pdfdoc.midlevel.PropertyValue;
import com.ixleza.pdfdoc.midlevel.PdfCodecFactory;
import com.ixleza.pdfdoc.midlevel.PdfSubtype;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfNameWriter;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PropertyDescriptor;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Getters annotated with PdfProperty supply the dictionary entries. Of these, only the color space
 * is flagged CUSTOM; writeCustomProperty handles that entry when a palette or ICC stream exists
 * and hands every other name back to the base writer.
 */
@AtalaInternal
public class PdfImage extends PdfStream implements PdfImageResource {
    // Required
    private int width;
    private int height;
    /**
     * Indexed images keep INDEXED unless JBIG2 was requested at construction, in which case
     * DEVICE_GRAY is stored instead.
     */
    private ColorspaceType colorSpace;
    /**
     * Set by bitsPerComponentFor to 1, 4, 8 or 16 for image-built instances, or taken as given for
     * stream-backed ones.
     */
    private int bitsPerComponent;

    // optional
    private RenderingIntent intent = RenderingIntent.NONE;

    private boolean imageMask = false;

    private PdfStream mask = null;

    private boolean interpolate = false;

    private com.ixleza.pdfdoc.internals.PdfArray alternates = null;

    /**
     * From32bppBgra fills this with a Flate-compressed image of the alpha channel.
     */
    private PdfImage sMask = null;
    private int sMaskInData = 0;

    private int structParent = 0;

    private String id = null;

    private CryptFilterDictionary opi = null;

    private PdfStream metadata = null;

    private CryptFilterDictionary oc = null;

    /**
     * Non-null only for indexed data; when present, writeCustomProperty references it instead of
     * iccColorSpace.
     */
    private PdfIndexedColorSpace paletteColorSpace = null;
    /**
     * Source pixels that writeStream encodes when there is no base stream; cleared by releaseImage
     * and disposed by releaseResources.
     */
    private AtalaImage image = null;
    /**
     * The requested filter, possibly replaced by adjustCompression with its fallback.
     */
    private ImageFilter compression = ImageFilter.NONE;

    /**
     * Quality setting kept for the DCT path, defaulting to 80.
     */
    private int jpegQuality = 80;
    /**
     * While either flag is false, adjustCompression and getBestCompression avoid JPX or JBIG2
     * respectively.
     */
    private static boolean jpxSupported = false;
    private static boolean jbig2Supported = false;
    
    /**
     * Attached only to non-indexed, non-gray images that carry a color profile.
     */
    private PdfIccProfileStream iccColorSpace = null;
    private double jpeg2000CompressionFactor;

    private boolean useLossyJb2Compression = false;

    /**
     * Built with a reference to this image and returned by getCodecFactory for use in writeStream.
     */
    private ImageCodecFactory codecFactory = new ImageCodecFactory(this);

    /**
     * Per-pixel-format tables of allowed filters, looked up through filtersFor; containsFilter
     * only tests membership, so order within an array has no effect.
     */
    private static ImageFilter[] bilevelFilters = new ImageFilter[] {
            ImageFilter.CCITT_GROUP_4, ImageFilter.RUN_LENGTH, ImageFilter.LZW, ImageFilter.FLATE, ImageFilter.JBIG2 };

    private static ImageFilter[] cmykFilters = new ImageFilter[] {
            ImageFilter.LZW, ImageFilter.FLATE, ImageFilter.RUN_LENGTH, ImageFilter.DCT, ImageFilter.JPX };

    private static ImageFilter[] rgbFilters = new ImageFilter[] {
            ImageFilter.LZW, ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.JPX };

    private static ImageFilter[] sixteenBitFilters = new ImageFilter[] {
            ImageFilter.LZW, ImageFilter.FLATE, ImageFilter.JPX };

    private static ImageFilter[] grayFilters = new ImageFilter[] {
            ImageFilter.LZW, ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.RUN_LENGTH, ImageFilter.JPX };

    private static ImageFilter[] eightBitIndexedFilters = new ImageFilter[] {
            ImageFilter.LZW, ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.RUN_LENGTH };

    private static ImageFilter[] fourBitIndexedFilters = new ImageFilter[] {
            ImageFilter.LZW, ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.RUN_LENGTH };

    /**
     * The only filter listed for 48bpp BGR.
     */
    private static ImageFilter[] jpxFilters = new ImageFilter[] { ImageFilter.JPX };

    /**
     * Splits a 32bpp BGRA image into a 24bpp BGR main image, compressed with the requested filter,
     * and a soft mask built from the fourth channel and compressed with Flate. Any other pixel
     * format is rejected before conversion.
     */
    public static PdfImage From32bppBgra(AtalaImage image, ImageFilter imageFilter) {
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA) {
            throw new IllegalArgumentException(strings[20]);
        }
        // strip alpha out and make it a real SMask
        AtalaImage strippedImage = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        AtalaImage[] channels = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        // The fourth channel sits at zero-based index 3 of the returned array.
        AtalaImage alphaChannel = channels[3];
        PdfImage pdfImage = new PdfImage(strippedImage, imageFilter);
        // The inner constructor throws if FLATE is not in the table for the alpha image's pixel
        // format.
        pdfImage.setSMask(new PdfImage(alphaChannel, ImageFilter.FLATE));
        return pdfImage;
    }

    /**
     * NONE passes every filter check and has no fallback, so the data is written unfiltered.
     */
    public PdfImage(AtalaImage image) {
        this(image, ImageFilter.NONE);
    }

    public PdfImage(AtalaImage image, ImageFilter filter) {
        if (image == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        // NONE is accepted for every format, but formats that bitsPerComponentFor cannot map still
        // throw on the next lines.
        if (!canUseFilter(image, filter)) {
            throw new IllegalArgumentException(strings[3]);
        }
        width = image.getWidth();
        height = image.getHeight();
        // Throws for any pixel format outside its seven listed cases.
        bitsPerComponent = bitsPerComponentFor(image.getPixelFormat());
        colorSpace = colorSpaceFor(image.getPixelFormat());
        if (colorSpace == ColorspaceType.INDEXED) {
            // With JBIG2 the bilevel data is declared DeviceGray and no palette color space is
            // built.
            if (filter == ImageFilter.JBIG2) {
                colorSpace = ColorspaceType.DEVICE_GRAY;
            }
            else {
                initFromImage(image);
            }
        }
        else if (image.getColorProfile() != null && !PixelFormatUtilities.isGray(image.getPixelFormat())) {
            iccColorSpace = new PdfIccProfileStream(this, image.getColorProfile(), colorSpace, PixelFormatUtilities.channelsPerPixel(image.getPixelFormat()));
        }
        this.image = image;
        this.compression = filter;
        // Runs after the filter check, so a JPX request that passed validation may still be stored
        // as DCT.
        adjustCompression();
    }

    public PdfImage(AtalaImage image, PdfCompressionType compression) {
        // AUTO defers to getBestCompression. Any other value maps to the ImageFilter constant with
        // the same name, and valueOf throws IllegalArgumentException if there is none.
        this(image, compression == PdfCompressionType.AUTO ? getBestCompression(image) : ImageFilter.valueOf(compression.name()));
    }

    public PdfImage(ImageInputStream istrm, long pos, long length, int width, int height, int bitsPerComponent,
            ColorspaceType colorSpace, ImageFilter compression) {
        // Wraps length bytes already encoded at pos; the length is narrowed to int for the base
        // constructor. No pixel data is held, so writeStream copies the stream.
        super(istrm, pos, (int) length);
        // Indexed data must use the palette overload.
        if (colorSpace == ColorspaceType.INDEXED) {
            throw new PdfException(strings[8]);
        }
        // For example, DEVICE_RGB at 16 bits with FLATE maps to 48bpp BGR, whose table holds only
        // JPX, so this throws.
        if (!supportsColorDepth(colorSpace, bitsPerComponent, compression)) {
            throw new PdfException(strings[7]);
        }
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        this.compression = compression;
        adjustCompression();
    }

    public PdfImage(ImageInputStream istrm, long pos, long length, int width, int height, int bitsPerComponent,
            Palette palette, ImageFilter compression) {
        super(istrm, pos, (int) length);
        this.colorSpace = ColorspaceType.INDEXED;
        if (!supportsColorDepth(this.colorSpace, bitsPerComponent, compression)) {
            throw new PdfException(strings[18]);
        }
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.compression = compression;
        adjustCompression();
        // Set after validation, so a rejected depth builds no color space.
        setPalette(palette);
    }
    
    /**
     * Hands the held image to the caller and clears the field, so releaseResources will no longer
     * dispose it.
     */
    public AtalaImage releaseImage() {
        if (image == null) {
            return null;
        }
        AtalaImage tmp = image;
        image = null;
        return tmp;
    }
    
    /**
     * Swaps a filter whose support flag is false for a fallback: JBIG2 becomes CCITT Group 4 and
     * JPX becomes DCT. Every other filter is left unchanged.
     */
    private void adjustCompression() {
        if (compression == ImageFilter.JBIG2 && !jbig2Supported) {
            compression = ImageFilter.CCITT_GROUP_4;
        }
        else if (compression == ImageFilter.JPX && !jpxSupported) {
            compression = ImageFilter.DCT;
        }
    }
    
    /**
     * Gives bits per sample, not per pixel; for example, 24bpp BGR is three 8-bit samples and
     * 32bpp CMYK is four, so both return 8.
     */
    private static int bitsPerComponentFor(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            return 1;
        case PIXEL_16BPP_GRAYSCALE:
            return 16;
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
            return 8;
        case PIXEL_4BPP_INDEXED:
            return 4;
        default:
            throw new IllegalArgumentException(strings[19]);
        }
    }
    
    /**
     * The 1bpp format is reported INDEXED, as are the 4-bit and 8-bit indexed formats, so its
     * palette entries define the two colors.
     */
    private static ColorspaceType colorSpaceFor(PixelFormat pf) {
        switch (pf) {
        case PIXEL_1BPP_INDEXED:
            return ColorspaceType.INDEXED;
        case PIXEL_16BPP_GRAYSCALE:
        case PIXEL_8BPP_GRAYSCALE:
            return ColorspaceType.DEVICE_GRAY;
        case PIXEL_24BPP_BGR:
            return ColorspaceType.DEVICE_RGB;
        case PIXEL_32BPP_CMYK:
            return ColorspaceType.DEVICE_CMYK;
        case PIXEL_8BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
            return ColorspaceType.INDEXED;
        }
        // Reached for every unlisted format, since the switch has no default branch.
        throw new IllegalArgumentException(strings[4]);
    }

    private void initFromImage(AtalaImage image) {
        paletteColorSpace = new PdfIndexedColorSpace(this, image.getPalette());
        if (image.getColorProfile() != null) {
            // The profile is wrapped as a three-channel DEVICE_RGB ICC stream.
            paletteColorSpace.setIccProfile(new PdfIccProfileStream(this, image.getColorProfile(), ColorspaceType.DEVICE_RGB, 3));
        }
    }
    
    private void setPalette(Palette palette) {
        paletteColorSpace = new PdfIndexedColorSpace(this, palette);
    }
    
    /**
     * For the color space name, when a palette or ICC stream exists, writes the name held in
     * strings[1] followed by a reference to the indexed color space or, with no palette, to the
     * ICC stream, and reports it as handled. Every other case goes to super.writeProperty, using a
     * new descriptor built from settings with the CUSTOM bit cleared.
     */
    protected boolean writeCustomProperty(String name,
            Object currentValue, PropertyDescriptor settings, HashMap<String, PropertyValue> context, XrefEntry xref,
            PdfDocumentWriter writer) throws IOException {
        if (name.equals(strings[0]) && (paletteColorSpace != null || iccColorSpace != null)) {
            PdfNameWriter.writeName(strings[1], xref, writer);
            if (paletteColorSpace == null) {
                PdfNameWriter.writeReferencedObject(iccColorSpace, xref, writer);
            } else {
                PdfIccProfileStream profile = paletteColorSpace.getIccProfile();
                // Borrows iccColorSpace only when the palette has no profile of its own.
                paletteColorSpace.setIccProfile(profile != null ? profile : iccColorSpace);
                PdfNameWriter.writeReferencedObject(paletteColorSpace, xref, writer);
                // Restores the palette's own profile, which may be null, so the substitution does
                // not outlive this write.
                paletteColorSpace.setIccProfile(profile);
            }
            return true;
        }
        PropertyDescriptor tmpSettings = new PropertyDescriptor(settings);
        tmpSettings.setFlags((tmpSettings.getFlags() & ~PropertyDescriptor.CUSTOM));
        try {
            return super.writeProperty(name, currentValue, tmpSettings, context, xref, writer);
        } finally {
            // Runs even if the write throws, but touches only the temporary descriptor.
            tmpSettings.setFlags((tmpSettings.getFlags() | PropertyDescriptor.CUSTOM));
        }
    }

    /**
     * Indexed images are checked as DeviceRGB. If the writer's global color setting rejects that
     * space, a PdfException names both color spaces. applyFilter runs before super.toStream so
     * that the filter entries exist when the base writes the stream.
     */
    @Override
    public void toStream(XrefEntry xref, PdfDocumentWriter writer) {
        ColorspaceType checkColor = colorSpace == ColorspaceType.INDEXED
                ? ColorspaceType.DEVICE_RGB 
                : colorSpace;
        if (!writer.areColorSettingsAcceptable(checkColor)) {
            throw new PdfException(strings[17] + colorSpace.nameString()
                    + strings[15] + writer.getGlobalColorspace().nameString()
                    + strings[16]);
        }
        applyFilter();
        super.toStream(xref, writer);
    }

    /**
     * Adds one decode filter for the stored compression. JBIG2, JPX and any value without a case
     * reach the default branch and throw IllegalArgumentException.
     */
    private void applyFilter() {
        switch (compression) {
        case NONE:
            break;
        case CCITT_GROUP_4:
            addCcittFilter();
            break;
        case FLATE:
            addFlateFilter();
            break;
        case DCT:
            addDctFilter();
            break;
        case LZW:
            getFilter().add(DecodeFilter.LZW_DECODE);
            break;
        case RUN_LENGTH:
            getFilter().add(DecodeFilter.RUN_LENGTH_DECODE);
            break;
        default:
            throw new IllegalArgumentException(strings[5] + compression);
        }        
    }

    private void addDctFilter() {
        getFilter().add(DecodeFilter.DCT_DECODE);        
    }

    private void addFlateFilter() {
        getFilter().add(DecodeFilter.FLATE_DECODE);        
    }

    /**
     * Builds the CCITT decode parameters dictionary with the width and height. For an image-backed
     * instance it also aligns the palette with the encoded bits. A missing palette is filled with
     * black and white and a missing profile with sRGB, so the held image itself is changed. The
     * profile is then attached to the palette color space.
     */
    private void addCcittFilter() {
        // ensureDecodeParms empties any earlier entries, so this dictionary is the only one left.
        com.ixleza.pdfdoc.internals.PdfArray decodeParms = ensureDecodeParms();
        if (decodeParms == null) {
            throw new NullPointerException(strings[11]);
        }
        CryptFilterDictionary parms = new CryptFilterDictionary();
        if (parms.getExtraEntries() == null) {
            throw new NullPointerException(strings[10]);
        }
        decodeParms.add(parms);
        parms.getExtraEntries().put("", new PdfNumber(-1));
        parms.getExtraEntries().put(strings[13], new PdfNumber(width));
        parms.getExtraEntries().put(strings[14], new PdfNumber(height));
        
        // Stream-backed instances hold no image, so only the size entries are written.
        if (image != null) {
            if (image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED) {
                throw new IllegalArgumentException(strings[12]);
            }
            if (image.getPalette() == null) {
                image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
            }
            // Only red, green and blue are compared. With entries {white, black}, entry 1 is black
            // and the flag entry is set. With {black, white}, the swapped palette {white, black}
            // replaces the indexed color space.
            Color c = image.getPalette().getEntry(1);
            if (c.getR() == 0 && c.getG() == 0 && c.getB() == 0) {
                parms.getExtraEntries().put(strings[9], true);
            } else {
                // swap the two palette entries
                Palette palette = new Palette(2);
                palette.setEntry(0, image.getPalette().getEntry(1));
                palette.setEntry(1, image.getPalette().getEntry(0));
                setPalette(palette);
            }
            if (image.getColorProfile() == null) {
                image.setColorProfile(ColorProfile.fromSrgb());
            }
            if (image.getColorProfile() != null && paletteColorSpace != null) {
                // A new ICC stream replaces whatever profile the palette color space had.
                paletteColorSpace.setIccProfile(new PdfIccProfileStream(this, image.getColorProfile(), ColorspaceType.DEVICE_RGB, 3));
            }
        }
        getFilter().add(DecodeFilter.CCITT_FAX_DECODE);
    }

    /**
     * Reuses the existing decode parameters array or creates and installs a new one, clearing it
     * in both cases.
     */
    private com.ixleza.pdfdoc.internals.PdfArray ensureDecodeParms() {
        com.ixleza.pdfdoc.internals.PdfArray decodeParms = getDecodeParms();
        if (decodeParms == null) {
            decodeParms = new com.ixleza.pdfdoc.internals.PdfArray();
            setDecodeParms(decodeParms);
        }
        decodeParms.clear();
        return decodeParms;
    }
    
    /**
     * Copies an existing source stream unchanged. Otherwise it encodes the held image through
     * ImageDataStream with this instance's filters, decode parameters and codec factory. The
     * Length entry is set from the returned byte count only when a filter is present, and the data
     * stream is closed even when encoding throws.
     */
    @Override
    protected void writeStream(XrefEntry xref, PdfDocumentWriter writer)
            throws IOException {
        if (getStream() != null) {
            super.writeStream(xref, writer);
            return;
        }
        ImageDataStream ids = null;
        try {
            ids = new ImageDataStream(image);
            long length = writeStreamContents(ids, xref, writer, getFilter(), getDecodeParms(),
                                              getCodecFactory(), false);
            if (!getFilter().isEmpty()) {
                getLength().setIValue((int)length);
            }
        }
        finally {
            if (ids != null) {
                ids.close();
            }
        }
    }

    protected PdfCodecFactory getCodecFactory() {
        return codecFactory;
    }
    
    /**
     * Returns null for formats with no table; canUseFilterFor treats that as unusable unless the
     * filter is NONE.
     */
    private static ImageFilter[] filtersFor(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
            return bilevelFilters;
        case PIXEL_16BPP_GRAYSCALE:
            return sixteenBitFilters;
        case PIXEL_48BPP_BGR:
            return jpxFilters;
        case PIXEL_24BPP_BGR:
            return rgbFilters;
        case PIXEL_32BPP_CMYK:
            return cmykFilters;
        case PIXEL_8BPP_GRAYSCALE:
            return grayFilters;
        case PIXEL_8BPP_INDEXED:
            return eightBitIndexedFilters;
        case PIXEL_4BPP_INDEXED:
            return fourBitIndexedFilters;
        default:
            return null;
        }
    }

    private static boolean containsFilter(ImageFilter[] filters, ImageFilter f) {
        for (ImageFilter filter : filters) {
            if (filter == f) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean canUseFilter(AtalaImage image, ImageFilter filter) {
        return canUseFilterFor(image.getPixelFormat(), filter);
    }
    
    /**
     * Accepts NONE for every format; otherwise the filter must appear in the format's table.
     */
    private static boolean canUseFilterFor(PixelFormat pixelFormat, ImageFilter filter) {
        if (filter == ImageFilter.NONE) {
            return true;
        }
        ImageFilter[] filters = filtersFor(pixelFormat);
        if (filters == null) {
            return false;
        }
        return containsFilter(filters, filter);
    }

    /**
     * Maps a PDF color space and depth back to the pixel format whose table is checked. For
     * example, DEVICE_GRAY at 1 bit uses the bilevel table and INDEXED at 4 bits the 4bpp table.
     * Unsupported depths return false, and NONE always returns true.
     */
    private static boolean supportsColorDepth(ColorspaceType colorSpace, int bitsPerComponent, ImageFilter filter) {
        if (filter == ImageFilter.NONE) {
            return true;
        }
        switch (colorSpace) {
        case DEVICE_GRAY:
            switch (bitsPerComponent) {
            case 1:
                return canUseFilterFor(PixelFormat.PIXEL_1BPP_INDEXED, filter);
            case 8:
                return canUseFilterFor(PixelFormat.PIXEL_8BPP_GRAYSCALE, filter);
            case 16:
                return canUseFilterFor(PixelFormat.PIXEL_16BPP_GRAYSCALE, filter);
            default:
                return false;
            }
        case DEVICE_RGB:
            if (bitsPerComponent == 8) {
                return canUseFilterFor(PixelFormat.PIXEL_24BPP_BGR, filter);                
            } 
            return bitsPerComponent == 16 ? canUseFilterFor(PixelFormat.PIXEL_48BPP_BGR, filter) : false;
        case DEVICE_CMYK:
            return bitsPerComponent == 8 ? canUseFilterFor(PixelFormat.PIXEL_32BPP_CMYK, filter) : false;
        case INDEXED:
            switch (bitsPerComponent) {
            case 1:
                return canUseFilterFor(PixelFormat.PIXEL_1BPP_INDEXED, filter);
            case 4:
                return canUseFilterFor(PixelFormat.PIXEL_4BPP_INDEXED, filter);
            case 8:
                return canUseFilterFor(PixelFormat.PIXEL_8BPP_INDEXED, filter);
            default:
                return false;
            }
        default:
            return false;
        }
    }

    public static ImageFilter getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }
    
    /**
     * With both support flags false: 1bpp gets CCITT Group 4, 24bpp BGR and the 16-bit gray and
     * indexed formats get Flate, and CMYK and 8-bit gray get DCT. Every other format throws
     * NotSupportedException.
     */
    public static ImageFilter getBestCompression(PixelFormat pixelFormat) {
        switch (pixelFormat) {
        case PIXEL_1BPP_INDEXED:
            if (jbig2Supported) {
                return ImageFilter.JBIG2;
            }
            else {
                return ImageFilter.CCITT_GROUP_4;
            }
        case PIXEL_16BPP_GRAYSCALE:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
            return ImageFilter.FLATE;
        case PIXEL_24BPP_BGR:
            if (jpxSupported) {
                return ImageFilter.JPX;
            }
            else {
                return ImageFilter.FLATE;
            }
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_GRAYSCALE:
            return ImageFilter.DCT;
        default:
            throw new NotSupportedException(strings[6]);
        }
    }

    
    /**
     * Disposes the held image only if it has not already been handed out by releaseImage.
     */
    protected void releaseResources() {
        AtalaImage tmp = releaseImage();
        if (tmp != null) {
            tmp.dispose();
        }
    }

    public final AtalaImage getImage() {
        return image;
    }

    public final ImageFilter getCompression() {
        return compression;
    }

    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }

    public final void setUseLossyJb2Compression(boolean value) {
        useLossyJb2Compression = value;
    }

    /**
     * Fixed Type and Subtype values identify the stream as an image XObject.
     */
    @PdfProperty(flags = PropertyDescriptor.NAME)
    public final PdfType getType() {
        return PdfType.X_OBJECT;
    }

    @PdfProperty(flags = PropertyDescriptor.NAME)
    public final PdfSubtype getSubtype() {
        return PdfSubtype.IMAGE;
    }

    /**
     * Get the width of the image, in pixels.
     *
     * @return image width, in pixels
     */
    @PdfProperty
    public final int getWidth() {
        return this.width;
    }

    /**
     * Set the width of the image, in pixels.
     *
     * @param widthValue
     *            image width, in pixels
     */
    public final void setWidth(int widthValue) {
        this.width = widthValue;
    }


    /**
     * Get the height of the image, in pixels.
     *
     * @return image height, in pixels
     */
    @PdfProperty
    public final int getHeight() {
        return this.height;
    }

    /**
     * Set the height of the image, in pixels.
     *
     * @param heightValue
     *            image height, in pixels
     */
    public final void setHeight(int heightValue) {
        this.height = heightValue;
    }

    @PdfProperty(flags = PropertyDescriptor.CUSTOM | PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME | PropertyDescriptor.NONE_ABSENT)
    public final ColorspaceType getColorSpace() {
        return this.colorSpace;
    }

    @PdfProperty
    public final int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public final void setBitsPerComponent(int comp) {
        this.bitsPerComponent = comp;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME | PropertyDescriptor.NONE_ABSENT)
    public final RenderingIntent getIntent() {
        return this.intent;
    }

    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final boolean getImageMask() {
        return this.imageMask;
    }

    public static boolean defaultImageMask() {
        return false;
    }
    
    @PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL)
    public final PdfStream getMask() {
        return this.mask;
    }

    /**
     * Get an indicator specifying whether image interpolation is desired.
     *
     * @return if true, image interpolation is desired
     */
    @PdfRestricted
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL)
    public final boolean getInterpolate() {
        return this.interpolate;
    }

    /**
     * Set an indicator specifying whether image interpolation is desired.
     *
     * @param interpolateValue
     *            if true, image interpolation is desired
     */
    public final void setInterpolate(boolean interpolateValue) {
        this.interpolate = interpolateValue;
    }

    /**
     * The only value allowed for Interpolate under restriction is false.
     */
    public static Object[] restrictedInterpolate() {
        return new Object[] { false };
    }
    
    public static boolean defaultInterpolate() {
        return false;
    }
    
    /**
     * Get an array of alternate image dictionaries used as a replacement for
     * the image for printing.
     *
     * @return array of alternate image dictionaries used as replacement images
     */
    @PdfRestricted(flags = 2)
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.3)
    public final com.ixleza.pdfdoc.internals.PdfArray getAlternates() {
        return this.alternates;
    }

    /**
     * Get a stream defining the image's transparency
     *
     * @return stream defining the image's transparency
     */
    @PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL, version = 1.4)
    public final PdfImage getSMask() {
        return this.sMask;
    }

    /**
     * Set a stream defining the image's transparency.
     * @param value a PdfImage
     */
    public final void setSMask(PdfImage value) {
        this.sMask = value;
    }

    /**
     * Get an indicator specifying whether the stream is inclded in the document
     * data as a separate self-delineated data section.
     *
     * @return indicator specifying whether the stream is inclded in the document
     *         data as a separate self-delineated data section
     */
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final int getSMaskInData() {
        return this.sMaskInData;
    }

    /**
     * Set an indicator specifying whether the stream is inclded in the document
     * data as a separate self-delineated data section.
     *
     * @param value
     *            indicator specifying whether the stream is inclded in the
     *            document data as a separate self-delineated data section
     */
    public final void setSMaskInData(int value) {
        this.sMaskInData = value;
    }

    public static int defaultSMaskInData() {
        return 0;
    }
    
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.3)
    public final int getStructParent() {
        return this.structParent;
    }

    public final void setStructParent(int value) {
        this.structParent = value;
    }

    public static int defaultStructParent() {
        return 0;
    }
    
    /**
     * Get the byte string identifying the image.
     *
     * @return byte string identifying the image
     */
    @PdfProperty(flags = PropertyDescriptor.REFERENCE | PropertyDescriptor.OPTIONAL, version = 1.3)
    public final String getID() {
        return this.id;
    }

    /**
     * Set the byte string identifying the image.
     *
     * @param value
     *            byte string identifying the image
     */
    public final void setID(String value) {
        this.id = value;
    }

    /**
     * Get the OPI dictionary of the image.
     *
     * @return the OPI dictionary
     */
    @PdfRestricted(flags = 2)
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.2)
    public final CryptFilterDictionary getOPI() {
        return this.opi;
    }

    /**
     * Get a metadata stream containing metadata for the image.
     *
     * @return a metadata stream containing metadata for the image.
     */
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.4)
    public final CryptFilterDictionary getMetadata() {
        return this.metadata;
    }

    /**
     * Get an optional content group or optional content membership dictionary
     * specifying the optional content properties for this image
     *
     * @return optional content group or optional content membership dictionary
     */
    @PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.5)
    public final CryptFilterDictionary getOC() {
        return this.oc;
    }

    /**
     * Stored as given; no range check is applied here.
     */
    public final int getJpegQuality() {
        return jpegQuality;
    }
    
    public final void setJpegQuality(int value) {
        jpegQuality = value;
    }

    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }
    
    /**
     * Stored as given, with no validation.
     */
    public final void setJpeg2000CompressionFactor(double value) {
        jpeg2000CompressionFactor = value;
    }

    /**
     * These package-level static accessors read private fields directly, for code in this package
     * that has no public getter to use.
     */
    static int widthOf(PdfImage image) {
        return image.width;
    }
    
    static int heightOf(PdfImage image) {
        return image.height;
    }
    
    /**
     * Null unless the image constructor attached an ICC stream.
     */
    static PdfIccProfileStream iccColorSpaceOf(PdfImage image) {
        return image.iccColorSpace;
    }
    
    static ColorspaceType colorSpaceOf(PdfImage image) {
        return image.colorSpace;
    }
    
    /**
     * Message and name table indexed by position throughout this class; each entry passes through
     * decode once, when the class is initialized.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };
    
    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String masked) {
        // Works on a copy of the characters. Each one is XORed with the key picked by its index
        // modulo 5; for example, index 7 uses the same key as index 2. The same pass both masks
        // and unmasks.
        char[] source = masked.toCharArray();
        for (int idx = 0; idx < source.length; ++idx) {
            int key;
            switch (idx % 5) {
            case 0:
                key = 50;
                break;
            case 1:
                key = 68;
                break;
            case 2:
                key = 44;
                break;
            case 3:
                key = 127;
                break;
            default:
                key = 93;
                break;
            }
            source[idx] = (char) (source[idx] ^ key);
        }
        // intern returns the pooled canonical instance, so identical decoded texts share one
        // object.
        return new String(source).intern();
    }
    
}
