package org.jpedal.objects;

/**
 * Page geometry in points, pages numbered from 1.
 */
public interface PdfObjectContext {

    /**
     * Height of the whole media box, not of the crop box.
     */
    float getMediaBoxHeight(int page);

    float getCropBoxY(int page);

    /** the crop box as whole points */
    int getX(int page);

    /**
     * Like getX, these are whole points, with fractions dropped.
     */
    int getY(int page);

    int getWidth(int page);

    int getHeight(int page);
}
