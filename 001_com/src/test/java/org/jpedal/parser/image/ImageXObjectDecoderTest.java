package org.jpedal.parser.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.PdfImageData;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.parser.ParserOptions;
import org.jpedal.render.RenderMode;
import org.jpedal.render.RenderState;
import org.junit.jupiter.api.Test;

class ImageXObjectDecoderTest {

    private static ImageXObjectDecoder decoder(final BufferedImage page, final boolean direct) {
        final ImageXObjectDecoder decoder = new ImageXObjectDecoder(1, new StatusEvent(), null, null,
                new PdfObjectReader(), new PdfImageData(), 0, null, null, null);
        // page space, y up, onto the image
        final Graphics2D g2 = page.createGraphics();
        // Together with the scale below, this flips y so it grows upwards: page y maps to image
        // row height - y.
        g2.translate(0, page.getHeight());
        g2.scale(1, -1);
        decoder.renderer = new RenderState(g2, RenderMode.DISPLAY);
        decoder.renderDirectly = direct;
        // The CTM [20 0 0 10 10 0] stretches the unit square to 20 x 10 at x 10.
        decoder.gs.CTM[0][0] = 20;
        decoder.gs.CTM[1][1] = 10;
        decoder.gs.CTM[2][0] = 10;
        return decoder;
    }

    /** a 2 x 2 RGB image: red, green over blue, white */
    private static RawObjectReader image() throws Exception {
        final COSStream stream = new COSStream();
        stream.setInt(COSName.WIDTH, 2);
        stream.setInt(COSName.HEIGHT, 2);
        stream.setInt(COSName.BITS_PER_COMPONENT, 8);
        stream.setItem(COSName.COLORSPACE, COSName.DEVICERGB);
        try (OutputStream out = stream.createOutputStream()) {
            // Twelve bytes make 2 x 2 pixels of 3 bytes each, top row first.
            out.write(new byte[]{(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255});
        }
        return new RawObjectReader(stream, "4 0 R");
    }

    @Test
    void imageDrawnWhereTheCtmPutsIt() throws Exception {
        // Drawing directly and drawing the other way must put the same pixels in the same places.
        for (final boolean direct : new boolean[]{true, false}) {
            final BufferedImage page = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
            final ImageXObjectDecoder decoder = decoder(page, direct);
            // On success the second argument, 3, comes back.
            assertEquals(3, decoder.processImage("Im1", 3, image()));
            assertTrue(decoder.parserOptions.imagesProcessedFully);
            // x 10..30, y 0..10 on the page; the first row of the image is its top
            assertEquals(Color.RED.getRGB(), page.getRGB(13, 12), "direct " + direct);
            assertEquals(Color.BLUE.getRGB(), page.getRGB(13, 18), "direct " + direct);
            assertEquals(Color.WHITE.getRGB(), page.getRGB(27, 18), "direct " + direct);
            // x 5 is left of the image, so the background stays black.
            assertEquals(Color.BLACK.getRGB(), page.getRGB(5, 15), "direct " + direct);
        }
    }

    @Test
    void trackedImagesAtDifferentPlacesKeepTheirOwnIds() throws Exception {
        final ImageXObjectDecoder decoder = decoder(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), true);
        // trackImages is static. The finally block resets it so other tests start untracked.
        ImageCommands.trackImages = true;
        try {
            // x 1, y 23 and x 12, y 3
            decoder.gs.CTM[2][0] = 1;
            decoder.gs.CTM[2][1] = 23;
            decoder.processImage("Im1", 0, image());
            decoder.gs.CTM[2][0] = 12;
            decoder.gs.CTM[2][1] = 3;
            decoder.processImage("Im2", 0, image());
        } finally {
            ImageCommands.trackImages = false;
        }
        // Two placements give two IDs, not one shared ID.
        assertEquals(2, decoder.imageIds.size());
    }

    @Test
    void unreadableImageMarksThePage() throws Exception {
        final ImageXObjectDecoder decoder = decoder(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), true);
        // A dictionary with no image data cannot be drawn. The page is then marked as not fully
        // processed.
        decoder.processImage("Im1", 0, new RawObjectReader(new COSDictionary(), "5 0 R"));
        assertFalse(decoder.parserOptions.imagesProcessedFully);
    }
}
