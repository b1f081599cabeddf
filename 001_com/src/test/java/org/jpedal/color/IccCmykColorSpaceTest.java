package org.jpedal.color;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

import org.jpedal.io.StatusEvent;
import org.jpedal.parser.ImageProcessingState;
import org.jpedal.parser.image.data.ImageData;
import org.jpedal.parser.image.utils.ImageDecodeUtils;
import org.junit.jupiter.api.Test;

class IccCmykColorSpaceTest {

    @Test
    void cmykValuesAndBytesToRgb() throws Exception {
        final IccCmykColorSpace cmyk = new IccCmykColorSpace();
        // Components are 0 to 1 in C, M, Y, K order; full K alone gives black.
        cmyk.setComponents(new float[]{0, 0, 0, 1}, 4);
        assertEquals(Color.BLACK, cmyk.getColor());
        // Full cyan takes out all red and leaves green and blue at 255.
        cmyk.setComponentsFromStrings(new String[]{"1", "0", "0", "0"}, 4);
        assertEquals(new Color(0, 255, 255), cmyk.getColor());

        // 8 bytes are 2 pixels of 4 samples. The first has no ink and gives white; the second, M =
        // 255, gives magenta 255, 0, 255.
        final byte[] rgb = cmyk.convertToRGB(new byte[]{0, 0, 0, 0, 0, (byte) 255, 0, 0}, 2, 1, false);
        assertArrayEquals(new byte[]{(byte) 255, (byte) 255, (byte) 255, (byte) 255, 0, (byte) 255}, rgb);

        // raw samples ImageIO can't read fall back to an image of the given size
        final BufferedImage fallback = cmyk.decodeImageOrFallback(new byte[8], 2, 1, null, 8, 4, 0);
        assertEquals(2, fallback.getWidth());
        assertEquals(1, fallback.getHeight());

        // no profile can be named (its names are hidden), so the default space converts as the class does
        final ColorSpace space = IccCmykColorSpace.getDefaultColorSpace();
        assertEquals(ColorSpace.TYPE_CMYK, space.getType());
        // The same full-black input as in the setComponents check gives 0, 0, 0 here too.
        assertArrayEquals(new float[]{0, 0, 0}, space.toRGB(new float[]{0, 0, 0, 1}));
    }

    @Test
    void shortPixelDataAndFewerValues() {
        final IccCmykColorSpace cmyk = new IccCmykColorSpace();
        // 2 pixels declared, 1.5 given: the last whole pixel is converted, the rest stays 0
        assertArrayEquals(new byte[]{(byte) 255, (byte) 255, 0, 0, 0, 0},
                cmyk.convertToRGB(new byte[]{0, 0, (byte) 255, 0, 0, 0}, 2, 1, false));
        // missing values count as full ink
        cmyk.setComponents(new float[]{0, 0}, 2);
        // C and M are 0 here, so the black comes only from the Y and K that were not given.
        assertEquals(new Color(0, 0, 0), cmyk.getColor());
    }

    @Test
    void imagesDecodedThroughTheirSpace() {
        final ImageProcessingState state = new ImageProcessingState();
        final BufferedImage cmykImage = ImageDecodeUtils.decodeImage("Im1", 1, 1, false, new IccCmykColorSpace(),
                new byte[]{0, (byte) 255, (byte) 255, 0}, null, new ImageData(8, 4), null, new StatusEvent(), state);
        // Bytes C 0, M 255, Y 255, K 0 give pure red.
        assertEquals(new Color(255, 0, 0).getRGB(), cmykImage.getRGB(0, 0));
        // Decoding through the space has to set this flag on the state passed in.
        assertTrue(state.imageConverted);

        // one bit grey, inverted by its decode array: 1 0 1 1 reads black white black black
        final BufferedImage grey = ImageDecodeUtils.decodeImage("Im2", 4, 1, false, new DeviceRGBColorSpace(),
                new byte[]{(byte) 0xb0}, new float[]{1, 0}, new ImageData(1, 1), null, new StatusEvent(),
                new ImageProcessingState());
        assertEquals(Color.BLACK.getRGB(), grey.getRGB(0, 0));
        assertEquals(Color.WHITE.getRGB(), grey.getRGB(1, 0));
        // 0xb0 fills the byte, but only its top 4 bits are pixels; the low 4 are padding past
        // width 4.
        assertEquals(Color.BLACK.getRGB(), grey.getRGB(3, 0));
    }
}
