/*
 * Serves a fixed list of prepared PdfImage objects to the PDF encoder in list order, using index
 * as a cursor. acquireNext returns the next element's image and advances the cursor, and
 * getPdfImage returns the element most recently acquired. Release does nothing because the list
 * keeps hold of its images.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.products.AtalaInternal;

import java.util.List;

@AtalaInternal
class PdfImageListSource extends PdfImageSource {
    private List<PdfImage> images;
    private int index;
    
    public PdfImageListSource(List<PdfImage> images) {
        this.images = images;
        index = 0;
    }

    @Override
    public boolean hasMoreImages() {
        return index < images.size();
    }

    @Override
    public AtalaImage acquireNext() {
        // Post-increment: after the first call index is 1, so getPdfImage returns element 0.
        return images.get(index++).getImage();
    }

    @Override
    public void release(AtalaImage image) {
        // no need to do anything here
    }

    @Override
    public PdfImage getPdfImage() {
        // Before any acquireNext (index 0) this throws, as it does if the list shrinks below the
        // cursor.
        if(index > 0 && index <= images.size())
            return images.get(index - 1);
        throw new IndexOutOfBoundsException(strings);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
	public double getPdfVersion(PdfEncoder encoder) {
		// The document gets 1.4 if every image qualifies or the document type is PDF_A_1B,
		// otherwise 1.5.
		if(encoder.areAllPdf14Compatible(images))
			return 1.4;
		else if(encoder.getDocumentType() == PdfDocumentType.PDF_A_1B)
			return 1.4;
		else
			return 1.5;
	}
	
    @Override
	public double getCurrentImagePdfVersion(PdfEncoder encoder) {
		PdfImage pdfImage = getPdfImage();
		if(encoder.isPdf14Compatible(pdfImage.getImage(), pdfImage.getCompression()))
			return 1.4;
		else
			return 1.5;
	}

	// strings are stored XOR-encoded with a five-character key
	private static final int[] KEY = {85, 33, 44, 67, 46};

	private static final String strings = decode("");

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ KEY[i % 5]);
		return new String(chars).intern();
	}
    
}
