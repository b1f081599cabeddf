package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.PixelWindow;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hit or miss transform in binary image for structuring elements consisting of a pair of disjoint sets of pixels.
  */
public class DocumentHitOrMissCommand extends ImageRegionCommand {
	/**
	 * Structuring element matched against foreground pixels.
	 */
	IntegerMatrix foregroundMask;
	/**
	 * Structuring element matched against background pixels.
	 */
	IntegerMatrix backgroundMask;
	/**
	 * Helper provides common methods for morphological operations.
	 */
    MorphoHelpers helper = new MorphoHelpers();
    /**
     * Initializes a new instance of the DocumentHitOrMissCommand class.
     */
	public DocumentHitOrMissCommand() {
        ImagingProduct.checkLicense();
        foregroundMask = null;
        backgroundMask = null;
	}
	/**
	 * Initializes a new instance of the DocumentHitOrMissCommand class with specified foreground and background masks.
	 * @param foregroundMask IntegerMatrix describing foreground objects.
	 * @param backgroundMask IntegerMatrix describing background objects.
	 */
	public DocumentHitOrMissCommand(IntegerMatrix foregroundMask, IntegerMatrix backgroundMask) {
        ImagingProduct.checkLicense();
        this.foregroundMask = MorphoHelpers.checkMask(foregroundMask, messages[1]);
        this.backgroundMask = MorphoHelpers.checkMask(backgroundMask, messages[0]);
	}
	/**
	 * Gets IntegerMatrix describing foreground objects.
	 */
	public IntegerMatrix getForegroundMask() {
		return foregroundMask;
	}
	/**
	 * Sets IntegerMatrix describing foreground objects.
	 */
	public void setForegroundMask(IntegerMatrix value) {
		foregroundMask = MorphoHelpers.checkMask(value, messages[8]);
	}
	/**
	 * Gets IntegerMatrix describing background objects.
	 */
	public IntegerMatrix getBackgroundMask() {
		return backgroundMask;
	}
	/**
	 * Sets IntegerMatrix describing background objects.
	 */
	public void setBackgroundMask(IntegerMatrix value) {
		backgroundMask = MorphoHelpers.checkMask(value, messages[7]);
	}
	private static PixelFormat[] supportedFormats;
	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedFormats;
	}
    /**
     * Verifies that command properties are set properly.
     * @param image Source image.
     */
    @Override
    protected void verifyProperties(AtalaImage image) {
        if (foregroundMask == null || backgroundMask == null)
            throw new IllegalArgumentException(messages[4]);
        if (foregroundMask.getColumns() == 0 || backgroundMask.getColumns() == 0)
            throw new IllegalArgumentException(messages[2]);
        if (foregroundMask.getRows() == 0 || backgroundMask.getRows() == 0)
            throw new IllegalArgumentException(messages[5]);
        if (foregroundMask.getColumns() != backgroundMask.getColumns())
            throw new IllegalArgumentException(messages[6]);
        if (foregroundMask.getRows() != backgroundMask.getRows())
            throw new IllegalArgumentException(messages[3]);
    }
	/**
	 * Applies the hit or miss transform to the region, writing into the destination image.
	 */
	@Override
	protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle region, AtomicReference<ImageResults> results) {
        MorphoHelpers.MatrixRec structElem = null;
        MorphoHelpers.MatrixRec backGroundStructElem = null;
        PixelAccessor src = null;
        PixelAccessor dst = null;
        try {
            int size = foregroundMask.getRows();
            int _cols = foregroundMask.getColumns();
			structElem = helper.new MatrixRec(foregroundMask, _cols, size, _cols / 2, size / 2);
            size = backgroundMask.getRows();
            _cols = backgroundMask.getColumns();
			backGroundStructElem = helper.new MatrixRec(backgroundMask, _cols, size, _cols / 2, size / 2);
            src = source.getPixelMemory().acquirePixelAccessor();
            dst = dest.getPixelMemory().acquirePixelAccessor();
            int startX = (int) region.getMinX();
            int topY = (int) region.getMinY();
            int regionWidth = (int) region.getWidth();
            int regionHeight = (int) region.getHeight();

            MorphoHelpers.hitOrMiss(structElem, backGroundStructElem, 
							new PixelWindow(src, startX, topY, 1, 1, structElem.ny + 1), dst, 
							regionWidth, regionHeight, 
                            getProgress(), this);
        }
        finally {
            if (src != null) {
            	src.release();
            }
            if (dst != null) {
            	dst.release();
            }
        }
		return null;
	}

	private static final String[] messages;
	static {
		messages = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
		{
			supportedFormats = new PixelFormat [] {
				                PixelFormat.PIXEL_1BPP_INDEXED
			                }
            ;
		}
	}

	/**
	 * Restores a string stored XOR-masked with a five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
