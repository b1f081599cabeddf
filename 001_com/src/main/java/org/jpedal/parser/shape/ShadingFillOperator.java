package org.jpedal.parser.shape;

import com.idrsolutions.pdf.color.shading.ShadedPaint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Map;

import org.jpedal.color.BaseColorSpace;
import org.jpedal.color.ColorspaceFactory;
import org.jpedal.color.PdfPaint;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PdfObjectContext;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.parser.PdfObjectCache;
import org.jpedal.render.RenderMode;
import org.jpedal.render.RenderState;
import org.jpedal.utils.Log;

/**
 * Functional wrapper for the Gradient (shading) fill operator.
 */
public class ShadingFillOperator {

    /**
     * Apply a shading pattern to be filled with the current values.
     *
     * @param shading - The name of the shading object
     * @param res - The resources being parsed for this region
     * @param gs - The current GraphicsState for the parsed stream
     * @param renderGraphics - Boolean passed to the color space and the shaded paint
     * @param colorMap - Map of color values used when building the color space
     * @param  pageIndex -- index of the page in this file
     * @param statusObj - Reference to any status events bound to the model
     * @param pdfObjectContext - Page geometry of this file
     * @param renderState - The renderer state to draw into
     */
    public static void applyShading(final String shading, final PdfObjectCache res,
                                    final GraphicsState gs, final boolean renderGraphics,
                                    final Map colorMap, int pageIndex,
                                    final StatusEvent statusObj, final PdfObjectContext pdfObjectContext,
                                    final RenderState renderState){

        RawObjectReader pattObj = ((RawObjectReader) res.get(5, shading));
        if (pattObj == null) {
            pattObj = (RawObjectReader) res.get(4, shading);
        }

        //get shape to fill (clip or resized page)
        Shape currentArea = null;
        if (currentArea == null) {
            currentArea = gs.getClippingShape();
        }

        if (currentArea == null) {
            currentArea = new Rectangle(pdfObjectContext.getX(pageIndex), pdfObjectContext.getY(pageIndex), pdfObjectContext.getWidth(pageIndex), pdfObjectContext.getHeight(pageIndex));
        }

        if (renderState.isActive() && res.groupObj == null) {
            renderState.drawClippedShape(currentArea, gs, 7, true);
        }

        PdfPaint newGradientObj;
        //and render it
        try {
            final BaseColorSpace shadingColorSpace = ColorspaceFactory.getColorSpace(statusObj, pattObj.getDictionary(2087749783), colorMap);
            shadingColorSpace.setRenderGraphics(renderGraphics);

            newGradientObj = new ShadedPaint(pattObj, renderGraphics, shadingColorSpace, statusObj, gs.CTM, false, gs.CTM, true);
            
            if(gs.CTM[0][0] == 0 &&
                    gs.CTM[0][1] > 0 &&
                    gs.CTM[1][0] > 0 &&
                    gs.CTM[1][1] == 0 &&
                    renderState.getMode().equals(RenderMode.SMASK)){
                newGradientObj.setRenderingType(8);
            }

            //save information
            gs.setFillType(2);  //flag we have Shading for operators

            gs.setFillPaint(newGradientObj);

            res.put(1, shadingColorSpace.getID(), "");

            renderState.drawShape(currentArea, gs, 70);
        } catch (final Exception e) {
            if(Log.isLogging()){
                Log.writeLog(prefix+e.getMessage());
            }
        }

    }

    /**
     * Prefix for log messages
     */
    private static final String prefix;

    static {
        final char[] chartemp = "".toCharArray();
        //decrypt string
        for (int j = 0; j < chartemp.length; j++) {
            final int key;
            switch (j % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 53;
                    break;
            }
            chartemp[j] = (char) (chartemp[j] ^ key);
        }
        prefix = new String(chartemp).intern();
    }
}
