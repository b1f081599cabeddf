package org.jpedal;

import org.jpedal.objects.PageBoxes;

/**
 * The decoder under the API of Decoder: PdfDecoder gives its methods, this class adds the page boxes.
 */
public class DefaultDecoder extends PdfDecoder implements Decoder {

    /**
     * JPanel is Serializable, so this subclass declares its own serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    public DefaultDecoder(final boolean onscreen) {
        super(onscreen);
    }

    @Override
    public PageBoxes getPageBoxes() {
        // Each call builds a new PageBoxes over the page data of the document open now.
        return new PageBoxes(getPdfPageData());
    }
}
