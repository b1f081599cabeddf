package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.TextAppearanceRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The interactive form of a document: its default text appearance (DA).
 */
public class PdfForm {

    private PdfTextAppearance defaultAppearance;

    public final PdfTextAppearance getDefaultAppearance() {
        return this.defaultAppearance;
    }

    /**
     * Runs a DA string and returns the text appearance it sets: font (by the
     * name the DA uses) and size, colours, spacing, scaling, leading, rise,
     * rendering mode and text matrix.
     *
     * @return the appearance, or null for a null string.
     */
    @AtalaInternal
    public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument document, ImportResourceInfo importResourceInfo, String da) {
        // A null DA gives null, not an appearance with default values.
        if (da == null) {
            return null;
        }
        TextAppearanceRenderer renderer = new TextAppearanceRenderer(da);
        // Without a document, the renderer runs with a null xref table.
        renderer.run(document, document != null ? document.getXrefTable() : null);
        GraphicsState gs = renderer.getGState();
        // No graphics state after the run means there is no appearance either.
        if (gs == null) {
            return null;
        }

        // The font name is the name the DA string uses, not a name resolved against resources.
        PdfTextAppearance appearance = new PdfTextAppearance(gs.getFontName(), gs.getFontSize());
        appearance.setFillColor(toColor(gs.getFillColor()));
        appearance.setStrokeColor(toColor(gs.getStrokeColor()));
        appearance.setCharacterSpacing(gs.getCharacterSpacing());
        appearance.setWordSpacing(gs.getWordSpacing());
        appearance.setHorizontalScaling(gs.getHorizontalScaling());
        appearance.setLeading(gs.getLeading());
        appearance.setRise(gs.getRise());
        // A rendering mode outside 0..7 is ignored and the appearance keeps FILL.
        if (gs.getRenderMode() >= 0 && gs.getRenderMode() < PdfTextRenderMode.values().length) {
            appearance.setRenderMode(PdfTextRenderMode.values()[gs.getRenderMode()]);
        }
        appearance.setMatrix(gs.getTextMatrix());
        return appearance;
    }

    /**
     * Three channels give RGB and four give CMYK. Any other count takes the first channel as gray,
     * or 0 when empty: two channels give gray from the first.
     */
    private static PdfColor toColor(double[] c) {
        switch (c.length) {
            case 3:
                return PdfColorFactory.fromRgb(c[0], c[1], c[2]);
            case 4:
                return new PdfCmykColor(c[0], c[1], c[2], c[3]);
            default:
                return PdfColorFactory.fromGray(c.length == 0 ? 0 : c[0]);
        }
    }
}
