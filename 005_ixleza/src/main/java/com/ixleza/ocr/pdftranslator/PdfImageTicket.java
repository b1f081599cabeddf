/*
 * Describes one image destined for a PDF page, taken from one of three sources: a byte range of an
 * ImageInputStream with explicit pixel parameters, an image file path, or an already loaded
 * AtalaImage. Each constructor records its source, the compression filter and its own Dpi.
 * getBitmap picks a source in the order stream, image, path and builds a PdfImage carrying the
 * current JPEG 2000 factor and JPEG quality, so those must be set before it is called. The image
 * field doubles as a cache: getBitmap and getImage fill it from path, and clearImage disposes it.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfFilter;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class PdfImageTicket {
	PdfFilter compression;
	/**
	 * Set only by the stream constructor; when non-null it wins over image and path in getBitmap.
	 */
	ImageInputStream imageStream;
	AtalaImage image;
	/**
	 * Set only by the path constructor; the file is read lazily by getBitmap or getImage and
	 * deleted by clearPath.
	 */
	String path;
	/**
	 * Byte range inside imageStream, passed unchanged to PdfImage together with the pixel
	 * parameters below.
	 */
	long offset;
	long length;
	int width;
	int height;
	int bitsPerComponent;
	ColorspaceType colorSpace;
	Dpi resolution;
	/**
	 * Stays 0.0 unless set, and is copied onto every PdfImage this ticket builds.
	 */
	private double jpeg2000CompressionFactor;
	/**
	 * Default used when setJpegQuality is never called; the setter keeps it within 1 to 100.
	 */
	private int jpegQuality = 80;
	
	public PdfImageTicket(ImageInputStream imageStream, long offset, long length, int width,
		int height, int bitsPerComponent, PdfColorSpace colorSpace, PdfImageCompressionType compressionType, Dpi resolution)
	{
		// Only the stream is checked here; a null colorSpace, compressionType or resolution fails
		// with a NullPointerException when dereferenced below.
		if(imageStream == null) {
			throw new IllegalArgumentException(strings[7]);
		}
		this.imageStream = imageStream;
		this.offset = offset;
		this.length = length;
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		this.colorSpace = colorSpace.toMLColorSpace();
		compression = compressionType.toPdfFilter();
		// Builds a separate Dpi from the caller's x, y and units instead of keeping the caller's
		// object.
		this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
	}
	
	public PdfImageTicket(String path, PdfImageCompressionType compressionType,
		int width, int height, Dpi resolution) {
		// bitsPerComponent and colorSpace stay unset; width, height and resolution are provisional
		// until getBitmap reads the file.
		if(path == null) {
			throw new IllegalArgumentException(strings[6]);
		}
		this.path = path;
		compression = compressionType.toPdfFilter();
		this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
		this.width = width;
		this.height = height;
	}
	
	public PdfImageTicket(AtalaImage atalaImg, PdfImageCompressionType compressionType) {
		if(atalaImg == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		compression = compressionType.toPdfFilter();
		this.image = atalaImg;
		// Dimensions and resolution come from the image itself, so no pixel parameters are needed.
		this.width = atalaImg.getWidth();
		this.height = atalaImg.getHeight();
		Dpi defaultRes = atalaImg.getResolution();
		resolution = new Dpi(defaultRes.getX(), defaultRes.getY(), defaultRes.getUnits());
	}
	
	@AtalaInternal
	public PdfImage getBitmap() throws IOException {
		// After a path ticket's first call the image field is filled, so later calls take the
		// image branch and do not reopen the file.
		if(imageStream != null) {
			return createBitmapFromStream();
		}
		else if(image != null) {
			return createBitmapFromImage();
		}
		else if(path != null) {
            FileImageInputStream stream = null;
            try {
		        File file = new File(path);
                stream = new FileImageInputStream(file);
		        image = new AtalaImage(stream, null);
			    if(image == null) {
					throw new OcrException(strings[4]);
				}
                // Replaces the width, height and resolution given to the path constructor with the
                // values read from the file.
                width = image.getWidth();
		        height = image.getHeight();
		        Dpi defaultRes = image.getResolution();
			    resolution = new Dpi(defaultRes.getX(), defaultRes.getY(), defaultRes.getUnits());
			    return createBitmapFromImage();
            }
            finally
            {
                // Closes the file stream once the PdfImage has been built, whether or not building
                // succeeded.
                if (stream != null)
                    stream.close();
            }
		}
		else {
			// Reached, for example, after clearImage on a ticket built from an AtalaImage, which
			// leaves no source at all.
			throw new OcrException(strings[5]);
		}
	}
	
	private PdfImage createBitmapFromStream()
	{
		PdfImage pdfImage = new PdfImage(imageStream, offset, length, width, height, bitsPerComponent, colorSpace, compression);
		pdfImage.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
		pdfImage.setJpegQuality(jpegQuality);
		return pdfImage;
	}
	
	private PdfImage createBitmapFromImage()
	{
		PdfImage pdfImage = new PdfImage(image, compression);
		pdfImage.setJpeg2000CompressionFactor(jpeg2000CompressionFactor);
		pdfImage.setJpegQuality(jpegQuality);
		return pdfImage;
	}
	
	/**
	 * Returns null for a stream-based ticket; unlike getBitmap, the path branch leaves width,
	 * height and resolution unchanged.
	 */
	public final AtalaImage getImage() throws IOException {
		if(image != null) {
			return image;
		}
		else if(path != null) {
			image = new AtalaImage(path);
			return image;
		}
		else {
			return null;
		}
	}
	
	public final void clearImage() {
		if(image != null) {
			// Disposes the cached image; a path ticket can reload it later, but an image-built
			// ticket is left without a source.
			image.dispose();
			image = null;
		}
	}
	
	public final void clearPath() {
		if(path != null) {
			// Deletes the file named by path; the path field itself keeps its value.
			File file = new File(path);
			file.delete();
		}
	}
	
	public final Dpi getResolution() {
		return resolution;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}

	public final double getJpeg2000CompressionFactor() {
		return jpeg2000CompressionFactor;
	}

	public final void setJpeg2000CompressionFactor(double jpeg2000CompressionFactor) {
		this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
	}
	
	/**
	 * Accepts 1 through 100 inclusive: 0 and 101 throw, 1 and 100 are returned; the property name
	 * starts the message.
	 */
	private int validateQuality(String property, int value) {
		if(value <= 0) {
			throw new IllegalArgumentException(property + strings[2]);
		}
		if(value > 100) {
			throw new IllegalArgumentException(property + strings[3]);
		}
		return value;
	}
	/**
	 * 
	 * @return the quality of the Jpeg image written to the PDF file.
	 * <p><b>Limits:</b> 1-100</p>
	 * <p>Higher numbers mean a larger file and higher quality. Lower numbers mean
	 * lower quality image.</p>
	 */
	public final int getJpegQuality() {
		return jpegQuality;
	}
	
	/**
	 * 
	 * @param value the quality of the Jpeg image
	 * <p><b>Limits:</b> 1-100</p>
	 * <p>Higher numbers mean a larger file and higher quality. Lower numbers mean
	 * lower quality image.</p>
	 */
	public final void setJpegQuality(int value) {
		// Affects only PdfImages built after this call, since the value is copied at creation.
		jpegQuality = validateQuality(strings[0], value);	
	}	

    /**
     * Message texts indexed by position, filled once by the static block below when the class
     * loads.
     */
    private static final String[] strings;
    static {
        String[] tmp = new String[]{"", "", "", "", "", "", "", ""};
        for(int state = 0; state < tmp.length; state++){
            char[] tmpChar = tmp[state].toCharArray();
            int len = tmpChar.length;
            for(int i = 0; i < len; i++) {
                //Decode the i'th character
                tmpChar[i] = (char)(tmpChar[i] ^ (
                  (i%5 == 0) ? 22 :
                  (i%5 == 1) ? 18 :
                  (i%5 == 2) ? 13 :
                  (i%5 == 3) ? 89 :
                  98
                ));
            }
            tmp[state] = new String(tmpChar).intern();
        }
        strings = tmp;
    }
}
