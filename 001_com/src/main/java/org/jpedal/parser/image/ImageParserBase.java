package org.jpedal.parser.image;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.jpedal.color.BaseColorSpace;
import org.jpedal.color.ColorspaceFactory;
import org.jpedal.exception.PdfException;
import org.jpedal.external.GlyphHandler;
import org.jpedal.external.ImageHandler;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PdfImageData;
import org.jpedal.objects.PdfObjectContext;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.parser.ImageProcessingState;
import org.jpedal.parser.ParserOptions;
import org.jpedal.parser.image.data.ImageData;
import org.jpedal.parser.image.utils.ImageDecodeUtils;
import org.jpedal.render.RenderMode;
import org.jpedal.render.RenderState;

/**
 * Decodes image XObjects and draws them where the graphics state puts them.
 * Until the parser sets them, the state is the initial one, the options those of page 1 and the renderer draws nothing.
 */
public abstract class ImageParserBase {

    protected int formLevel;

    protected String formName;

    protected GraphicsState gs = new GraphicsState();

    protected ParserOptions parserOptions = new ParserOptions();

    protected RenderState renderer = new RenderState(null, RenderMode.DISPLAY);

    protected final StatusEvent errorTracker;

    /** folder extracted images are saved in */
    protected String imagePath;

    protected boolean renderImages = true;

    protected boolean finalImagesExtracted, clippedImagesExtracted, rawImagesExtracted;

    protected final PdfObjectReader currentPdfFile;

    /** file and name of the image being drawn */
    protected String currentImage;

    protected final PdfImageData pdfImages;

    /** number the renderer gave each image, by its position */
    protected Map<String, Integer> imageIds = new HashMap<String, Integer>();

    protected boolean ignoreSinglePixelImages;

    /** draw images straight away rather than as turned images */
    protected boolean renderDirectly;

    /**
     * @param customImageHandler not used
     * @param customGlyphHandler not used
     * @param optionsApplied not used
     * @param pdfObjectContext not used
     * @param globalImageName not used
     * @param objectName not used
     */
    public ImageParserBase(final int pageNumber, final StatusEvent errorTracker, final ImageHandler customImageHandler,
            final GlyphHandler customGlyphHandler, final PdfObjectReader currentPdfFile, final PdfImageData pdfImages,
            final int optionsApplied, final PdfObjectContext pdfObjectContext, final String globalImageName,
            final String objectName) {
        this.errorTracker = errorTracker;
        this.currentPdfFile = currentPdfFile;
        this.pdfImages = pdfImages;
    }

    /**
     * Draws the image XObject named by the operand of Do.
     *
     * @return the index of the next command
     */
    public abstract int processImage(String name, int commandIndex, RawObjectReader xObject) throws PdfException;

    /**
     * The image of an XObject from its decoded data: size, bits per component, colour space and decode array
     * from its dictionary.
     *
     * @param createScaledVersion not used
     * @param fileID not used
     * @return the image, or null when its data cannot be decoded
     */
    protected BufferedImage processImageXObject(final RawObjectReader xObject, final String name, final byte[] objectData,
            final boolean createScaledVersion, final String fileID) {
        // The object must be a dictionary; a stream counts, since COSStream is one. Anything else
        // throws ClassCastException.
        final COSDictionary dictionary = (COSDictionary) xObject.getCOSObject();
        // COSDictionary.getInt gives -1 for a missing Width or Height, and the check below then
        // returns null.
        final int width = dictionary.getInt(COSName.WIDTH);
        final int height = dictionary.getInt(COSName.HEIGHT);
        // A missing BitsPerComponent is taken as 1.
        final int depth = dictionary.getInt(COSName.BITS_PER_COMPONENT, 1);
        if (width < 1 || height < 1 || depth < 1) {
            return null;
        }
        // Bytes per row are rounded up to whole bytes: width 10 at depth 1 gives (10 + 7) / 8 = 2
        // bytes. For example, width 10, depth 8, height 5 and 150 bytes of data give 150 / 50 = 3
        // components. Extra bytes are dropped by the division. Data shorter than one component
        // still counts as 1.
        final int compCount = Math.max(1, objectData.length / (height * ((width * depth + 7) / 8)));

        float[] decode = null;
        // The Decode array is optional; when it is absent or not an array, null is passed on.
        final COSBase decodeArray = dictionary.getDictionaryObject(COSName.DECODE);
        if (decodeArray instanceof COSArray) {
            decode = ((COSArray) decodeArray).toFloatArray();
        }

        // 2087749783 is the ColorSpace key of RawObjectReader. The colour space is read from the
        // XObject's own dictionary.
        final BaseColorSpace colorSpace = ColorspaceFactory.getColorSpaceInstance(errorTracker, xObject.getDictionary(2087749783));
        return ImageDecodeUtils.decodeImage(name, width, height, false, colorSpace, objectData, decode,
                new ImageData(depth, compCount), xObject, errorTracker, new ImageProcessingState());
    }

    /**
     * Draws the image turned as on the page, keeping its own resolution.
     */
    protected void generateTransformedImage(final BufferedImage image, final String name) {
        drawTransformed(image, name, true);
    }

    /**
     * Draws the image turned as on the page, one pixel per unit of page space.
     */
    protected void generateTransformedImageSingle(final BufferedImage image, final String name) {
        drawTransformed(image, name, false);
    }

    private void drawTransformed(final BufferedImage image, final String name, final boolean keepResolution) {
        final int w = image.getWidth(), h = image.getHeight();
        final float[][] m = gs.CTM;
        // image pixels, rows down from the top, to the unit square, then turned and scaled by the CTM
        final AffineTransform toPage = new AffineTransform(m[0][0], m[0][1], m[1][0], m[1][1], 0, 0);
        // Pixel (0, 0) at the top left goes to (0, 1) and pixel (w, h) goes to (1, 0), so image
        // rows run down from the top of the unit square.
        toPage.concatenate(new AffineTransform(1.0 / w, 0, 0, -1.0 / h, 0, 1));
        final Rectangle2D bounds = toPage.createTransformedShape(new Rectangle(0, 0, w, h)).getBounds2D();
        // Example: a 100×50 image drawn over 200×100 page units gives scale 0.5 and a 100×50
        // turned image. Without keepResolution it becomes 200×100.
        final double scale = keepResolution ? Math.max(w, h) / Math.max(bounds.getWidth(), bounds.getHeight()) : 1;

        // page units to the pixels of the turned image, rows down from its top
        final AffineTransform toImage = new AffineTransform(scale, 0, 0, -scale, -bounds.getMinX() * scale,
                bounds.getMaxY() * scale);
        toImage.concatenate(toPage);
        final BufferedImage turned = new AffineTransformOp(toImage, AffineTransformOp.TYPE_BILINEAR).filter(image, null);
        // Passing true makes the renderer scale the turned image into the CTM's bounds rather than
        // applying the CTM again. The image number it returns is not kept.
        renderer.drawImage(parserOptions.getPageNumber(), turned, gs, true, name, -1);
    }
}
