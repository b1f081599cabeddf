package org.jpedal.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the images of a page are drawn: name, page, position and size in page units, one record each.
 */
public class PdfImageData {

    private final List<Object[]> images = new ArrayList<Object[]>();

    public void setImageInfo(final String name, final int page, final float x, final float y, final int width,
            final int height) {
        // Each record holds name, page, x, y, width and height, in that order, boxed. Readers must
        // keep that order.
        images.add(new Object[]{name, page, x, y, width, height});
    }
}
