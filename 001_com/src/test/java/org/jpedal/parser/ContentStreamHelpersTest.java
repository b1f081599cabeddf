package org.jpedal.parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.jpedal.color.IccCmykColorSpace;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.parser.color.ColorSetter;
import org.jpedal.parser.gs.GraphicsStateStack;
import org.jpedal.parser.shape.DashPatternParser;
import org.jpedal.parser.shape.ShadingFillOperator;
import org.jpedal.render.RenderMode;
import org.jpedal.render.RenderState;
import org.junit.jupiter.api.Test;

class ContentStreamHelpersTest {

    @Test
    void dashPatternThenStateSavedAndRestored() {
        final GraphicsState gs = new GraphicsState();
        // The operands are the dash array, then the phase.
        DashPatternParser.parseDashPattern(new CommandParser("[3 2]", "0"), gs);
        assertArrayEquals(new float[]{3, 2}, gs.getStroke().getDashArray());
        assertEquals(0, gs.getStroke().getDashPhase());

        final GraphicsStateStack stack = new GraphicsStateStack(new ParserOptions());
        final RenderState renderer = new RenderState(null, RenderMode.DISPLAY);
        stack.save(gs, renderer);
        // These change after the save. The restored CTM still reads 0, so save must keep a copy,
        // not this object.
        gs.CTM[2][0] = 50;
        gs.nonstrokeColorSpace = new IccCmykColorSpace();
        final GraphicsState restored = stack.restore(gs, renderer);
        assertEquals(0, restored.CTM[2][0]);
        // This is the ID the default state carries (the stroke side below), not that of the CMYK
        // space set after the save.
        assertEquals(1785221209, restored.nonstrokeColorSpace.getID());
        assertArrayEquals(new float[]{3, 2}, restored.getStroke().getDashArray());
        // One save and one restore leave the stack empty.
        assertEquals(0, stack.getDepth());
    }

    @Test
    void emptyAndTinyDashes() {
        final GraphicsState gs = new GraphicsState();
        // The brackets stick to the first and last numbers. A dash of 0.0001 comes back as 0.
        DashPatternParser.parseDashPattern(new CommandParser("[0.0001", "2]", "1"), gs);
        assertArrayEquals(new float[]{0, 2}, gs.getStroke().getDashArray());
        assertEquals(1, gs.getStroke().getDashPhase());
        DashPatternParser.parseDashPattern(new CommandParser("[]", "0"), gs);
        // An empty array clears the dash to null rather than storing an empty array.
        assertNull(gs.getStroke().getDashArray());
    }

    @Test
    void restoreWithoutSaveAndToDepthOnARenderedPage() {
        final BufferedImage page = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2 = page.createGraphics();
        final ParserOptions options = new ParserOptions("a.pdf", 1, true, false);
        options.defaultClip = new Rectangle(0, 0, 5, 5);
        final GraphicsStateStack stack = new GraphicsStateStack(options);
        final RenderState renderer = new RenderState(g2, RenderMode.DISPLAY);

        // Restoring with nothing saved and a null state gives a fresh state with an identity CTM
        // and resets the graphics clip to the default clip.
        final GraphicsState fresh = stack.restore(null, renderer);
        assertEquals(1, fresh.CTM[0][0]);
        assertEquals(options.defaultClip, g2.getClip());

        final GraphicsState gs = new GraphicsState();
        stack.save(gs, renderer);
        stack.save(gs, renderer);
        stack.save(gs, renderer);
        // Three saves restored to depth 1 drop two entries.
        stack.restoreToDepth(1, gs, renderer);
        assertEquals(1, stack.getDepth());
    }

    @Test
    void colourSpacesSetByName() throws Exception {
        final GraphicsState gs = new GraphicsState();
        final PdfObjectCache cache = new PdfObjectCache();
        ColorSetter.applyColor(true, "DeviceCMYK", gs, cache, new StatusEvent(), true, 1, null, false);
        // Only the non-stroke side takes CMYK. The stroke side keeps the ID of the default state.
        assertEquals(1498837125, gs.nonstrokeColorSpace.getID());
        assertEquals(1785221209, gs.strokeColorSpace.getID());
        // Applying the space leaves an entry for page 1 under its ID string.
        assertEquals("", cache.get(1, "1498837125"));

        // a ColorSpace resource: an ICC based space of 4 components is CMYK
        final COSDictionary profile = new COSDictionary();
        // N = 4 components is what makes this ICC space CMYK, with the same ID as DeviceCMYK.
        profile.setInt(COSName.N, 4);
        final COSArray iccBased = new COSArray();
        iccBased.add(COSName.ICCBASED);
        iccBased.add(profile);
        cache.put(2, "CS0", new RawObjectReader(iccBased, "7 0 R"));
        // false selects the stroke side.
        ColorSetter.applyColor(false, "CS0", gs, cache, new StatusEvent(), true, 1, null, false);
        assertEquals(1498837125, gs.strokeColorSpace.getID());

        // a pattern space paints the shading pattern it names
        final COSDictionary pattern = new COSDictionary();
        pattern.setInt(COSName.PATTERN_TYPE, 2);
        pattern.setItem(COSName.SHADING, axialShading());
        cache.put(4, "P0", new RawObjectReader(pattern, "8 0 R"));
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            ColorSetter.applyColor(true, "Pattern", gs, cache, new StatusEvent(), true, 1, new PdfPageData(document), false);
        }
        // "/P0" picks the pattern cached under that name.
        gs.nonstrokeColorSpace.setComponentsFromStrings(new String[]{"/P0"}, 1);
        final BufferedImage painted = new BufferedImage(100, 1, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g2 = painted.createGraphics();
        g2.setPaint(gs.nonstrokeColorSpace.getColor());
        g2.fillRect(0, 0, 100, 1);
        // Pixel 99 lies near the blue end of the red-to-blue axis.
        assertTrue(new Color(painted.getRGB(99, 0)).getBlue() > 240);
    }

    /** red at x 0 to blue at x 100 */
    private static COSDictionary axialShading() {
        final COSDictionary function = new COSDictionary();
        function.setInt(COSName.FUNCTION_TYPE, 2);
        // A type 2 function with N = 1 runs linearly from C0 to C1. At t = 0.5 it gives (0.5, 0,
        // 0.5).
        function.setItem(COSName.DOMAIN, floats(0, 1));
        function.setItem(COSName.C0, floats(1, 0, 0));
        function.setItem(COSName.C1, floats(0, 0, 1));
        function.setInt(COSName.N, 1);
        final COSDictionary shading = new COSDictionary();
        shading.setInt(COSName.SHADING_TYPE, 2);
        shading.setItem(COSName.COLORSPACE, COSName.DEVICERGB);
        // The axis runs from (0, 0) to (100, 0), so colour changes with x only.
        shading.setItem(COSName.COORDS, floats(0, 0, 100, 0));
        shading.setItem(COSName.FUNCTION, function);
        return shading;
    }

    @Test
    void axialShadingFillsThePage() throws Exception {
        final COSDictionary shading = axialShading();
        final PdfObjectCache cache = new PdfObjectCache();
        cache.put(5, "Sh0", new RawObjectReader(shading, "9 0 R"));

        final BufferedImage page = new BufferedImage(100, 10, BufferedImage.TYPE_INT_RGB);
        final RenderState renderer = new RenderState(page.createGraphics(), RenderMode.DISPLAY);
        final StatusEvent status = new StatusEvent();
        try (PDDocument document = new PDDocument()) {
            // The page is the same size as the image, so filling the crop box covers every pixel.
            document.addPage(new PDPage(new PDRectangle(100, 10)));
            // without a clip in the state, the crop box of the page is filled
            ShadingFillOperator.applyShading("Sh0", cache, new GraphicsState(), true, new HashMap(), 1, status,
                    new PdfPageData(document), renderer);
        }
        // An empty failure message means the page rendered without failures.
        assertEquals("", status.getPageFailureMessage());
        // Pixels 1 and 98 sample near the ends of the axis. At x 1.5, t is 0.015 and red is about
        // 0.985 * 255 = 251.
        final Color left = new Color(page.getRGB(1, 5)), right = new Color(page.getRGB(98, 5));
        assertTrue(left.getRed() > 240 && left.getBlue() < 15, left.toString());
        assertTrue(right.getBlue() > 240 && right.getRed() < 15, right.toString());
        // Page 1 gains a cache entry under the ID string the default state's colour space carries.
        assertEquals("", cache.get(1, "1785221209"));
    }

    private static COSArray floats(final float... values) {
        final COSArray array = new COSArray();
        array.setFloatArray(values);
        return array;
    }
}
