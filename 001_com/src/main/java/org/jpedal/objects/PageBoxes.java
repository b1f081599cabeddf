package org.jpedal.objects;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Page boxes: the crop box as the page declares it, the viewable area (that crop box within the media box),
 * and the rotation in degrees.
 */
public class PageBoxes extends PdfPageData {

    public PageBoxes(final PdfPageData pageData) {
        // Shares the given page data's document, so both objects read the same pages.
        super(pageData.document);
    }

    /**
     * the declared (or inherited) crop box, the media box when there is none
     */
    private PDRectangle cropBox(final int page) {
        // The crop box is looked up on the page and then its parent page nodes. Unlike
        // PDPage.getCropBox, the result is not clipped to the media box.
        final COSBase box = PDPageTree.getInheritableAttribute(getPage(page).getCOSObject(), COSName.CROP_BOX);
        if (box instanceof COSArray) {
            return new PDRectangle((COSArray) box);
        }
        // With no CropBox anywhere up the page tree, the media box is the crop box.
        return getPage(page).getMediaBox();
    }

    public float getDeclaredCropBoxX(final int page) {
        return cropBox(page).getLowerLeftX();
    }

    public float getDeclaredCropBoxY(final int page) {
        return cropBox(page).getLowerLeftY();
    }

    public float getDeclaredCropBoxWidth(final int page) {
        return cropBox(page).getWidth();
    }

    public float getDeclaredCropBoxHeight(final int page) {
        return cropBox(page).getHeight();
    }

    //the page's crop box is already clipped to its media box

    public float getViewableX(final int page) {
        // Example: with CropBox [0 0 700 900] and MediaBox [0 0 612 792], the declared width is
        // 700 and the viewable width is 612.
        return getCropBoxX(page);
    }

    public float getViewableY(final int page) {
        return getCropBoxY(page);
    }

    public float getViewableWidth(final int page) {
        return getCropBoxWidth(page);
    }

    public float getViewableHeight(final int page) {
        return getCropBoxHeight(page);
    }

    public int getRotation(final int page) {
        // Degrees, as read from the page's Rotate entry.
        return getPage(page).getRotation();
    }
}
