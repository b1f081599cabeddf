package org.jpedal.objects;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Page boxes under short names: d/c/e/b the crop box as the page declares it x/y/width/height,
 * l/p/n/r the visible area (that crop box within the media box) x/y/width/height, u the rotation in degrees.
 */
public class k extends PdfPageData {

    public k(final PdfPageData pageData) {
        super(pageData.document);
    }

    /**
     * the declared (or inherited) crop box, the media box when there is none
     */
    private PDRectangle cropBox(final int page) {
        final COSBase box = PDPageTree.getInheritableAttribute(getPage(page).getCOSObject(), COSName.CROP_BOX);
        if (box instanceof COSArray) {
            return new PDRectangle((COSArray) box);
        }
        return getPage(page).getMediaBox();
    }

    public float d(final int page) {
        return cropBox(page).getLowerLeftX();
    }

    public float c(final int page) {
        return cropBox(page).getLowerLeftY();
    }

    public float e(final int page) {
        return cropBox(page).getWidth();
    }

    public float b(final int page) {
        return cropBox(page).getHeight();
    }

    //the page's crop box is already clipped to its media box

    public float l(final int page) {
        return getCropBoxX(page);
    }

    public float p(final int page) {
        return getCropBoxY(page);
    }

    public float n(final int page) {
        return getCropBoxWidth(page);
    }

    public float r(final int page) {
        return getCropBoxHeight(page);
    }

    public int u(final int page) {
        return getPage(page).getRotation();
    }
}
