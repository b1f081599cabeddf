package org.jpedal.examples.viewer.commands.generic;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.jpedal.DisplayController;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerContext;
import org.jpedal.gui.GuiHost;
import org.jpedal.utils.Log;

/**
 * Base of the viewer commands that show an image of the page
 */
public abstract class ViewerCommand {

    /** the image prepared last, null when there is none */
    protected static BufferedImage image;

    /**
     * Renders the current page as it is shown, at the decoder's scaling
     */
    protected static void prepareImage(final ViewerContext context, final GuiHost gui, final DisplayController pdf) {
        // Cleared first, so a closed file or a failed render leaves no image from an earlier page.
        image = null;
        // Only a PdfDecoder can render a page to an image; any other controller leaves image null.
        if (pdf instanceof PdfDecoder && pdf.isOpen()) {
            try {
                image = ((PdfDecoder) pdf).getPageAsImage(context.getCurrentPage());
            } catch (final IOException e) {
                if (Log.isEnabled()) {
                    Log.write("page " + context.getCurrentPage() + ": " + e);
                }
            }
        }
    }
}
