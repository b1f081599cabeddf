package org.jpedal.examples.handlers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads image data held in a file format ImageIO knows (JPEG, PNG…).
 */
public class ImageHandler {

    /**
     * @return the image, or null when the data is not in a format ImageIO reads
     */
    public static BufferedImage readImage(final byte[] data, final int width, final int height, final float[] decode,
            final int bpc, final int colorComponents) {
        try {
            // Only data is read; the size, decode, bpc and component arguments are ignored.
            // ImageIO.read also returns null when no reader matches.
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (final IOException e) {
            return null;
        }
    }
}
