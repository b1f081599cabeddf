/*
 * Adapts a general ImageSource to the PdfImageSource contract used by the PDF encoder, passing
 * iteration and release straight through to the wrapped source. It remembers the image last
 * acquired and builds a PdfImage for it on first request with AUTO compression. That cached
 * PdfImage is dropped whenever an image is acquired or released. Call acquireNext, then
 * getPdfImage, before getCurrentImagePdfVersion, which reads the cached PdfImage.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
class ImageSourcePdfWrapper extends PdfImageSource {
    private ImageSource source;
    private AtalaImage currentImage;
    private PdfImage pdfImage;

    public ImageSourcePdfWrapper(ImageSource source) {
        this.source = source;
        currentImage = null;
    }

    @Override
    public boolean hasMoreImages() {
        return source.hasMoreImages();
    }

    @Override
    public AtalaImage acquireNext() {
        currentImage = source.acquireNext();
        // Clearing the cache makes getPdfImage build a PdfImage for the new image instead of
        // returning the previous one.
        pdfImage = null;
        return currentImage;
    }

    @Override
    public void release(AtalaImage image) {
        source.release(image);
        currentImage = null;
        pdfImage = null;
    }

    @Override
    public PdfImage getPdfImage() {
        // Valid only between acquireNext and release, since release resets currentImage to null.
        if(currentImage == null)
            throw new NullPointerException(strings);
        if(pdfImage == null)
            pdfImage = new PdfImage(currentImage, PdfCompressionType.AUTO);
        return pdfImage;
    }

    @Override
    public int getCount() {
        // Returns -1 when the wrapped source cannot report its total in advance.
        if(source.getTotalImagesKnown())
            return source.getTotalImages();
        return -1;
    }

    @Override
	public double getPdfVersion(PdfEncoder encoder) {
		return 1.4;
	}
	
    @Override
	public double getCurrentImagePdfVersion(PdfEncoder encoder) {
		// Gives 1.4 when the encoder accepts this image with its chosen compression, otherwise
		// 1.5.
		if(encoder.isPdf14Compatible(currentImage, pdfImage.getCompression()))
			return 1.4;
		else
			return 1.5;
	}

	// strings are stored XOR-encoded with a five-character key
	private static final int[] KEY = {93, 111, 71, 73, 96};

	private static final String strings = decode("");

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ KEY[i % 5]);
		return new String(chars).intern();
	}
}
