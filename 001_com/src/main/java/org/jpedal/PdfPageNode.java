package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;
import org.jpedal.utils.Log;

/**
 * A page of a PDF as a JavaFX node, as printing needs it: the page is rendered by the decoder of the Swing
 * viewer and shown as an image of the page's size at the current scaling, one unit to a point.
 */
public class PdfPageNode extends Pane implements DisplayController {

    /** image pixels to a unit of the node, so that a printed page is sharper than the screen's 72 dpi */
    private static final float RESOLUTION = 3;

    /**
     * This decoder is never shown; it only renders the pages this node displays.
     */
    private final PdfDecoder decoder = new PdfDecoder(false);
    private final ImageView view = new ImageView();

    private float scaling = 1;
    /**
     * Pages are numbered from 1.
     */
    private int currentPage = 1;

    public PdfPageNode() {
        getChildren().add(view);
    }

    public void setCurrentPage(final int page) {
        currentPage = page;
    }

    /**
     * Pages are decoded on the calling thread, so there is nothing to wait for.
     */
    public void waitForDecodingToFinish() {
    }

    /**
     * Renders the page at the current scaling; the node takes the size of the page.
     */
    @Override
    public void decodePage(final int page) throws IOException {
        // The page is rendered at RESOLUTION times the scaling. A 612 point wide page at scaling 1
        // becomes 1836 pixels.
        decoder.setPageParameters(scaling * RESOLUTION, page);
        final BufferedImage image = decoder.getPageAsImage(page);
        view.setImage(SwingFXUtils.toFXImage(image, null));
        // Dividing by RESOLUTION brings the shown size back to one unit per point at the scaling.
        // The 1836 pixels are fitted into 612 units.
        view.setFitWidth(image.getWidth() / RESOLUTION);
        view.setFitHeight(image.getHeight() / RESOLUTION);
        resize(view.getFitWidth(), view.getFitHeight());
        // The page number is set only after the page has rendered.
        currentPage = page;
    }

    @Override
    public void setPage(final int page) {
        try {
            // An IOException is only logged, and the previous image stays.
            decodePage(page);
        } catch (final IOException e) {
            if (Log.isEnabled()) {
                Log.write("page " + page + ": " + e);
            }
        }
    }

    /**
     * The new scaling applies from the next page decoded.
     */
    @Override
    public void setScaling(final float scaling, final int page) {
        // page is ignored.
        this.scaling = scaling;
    }

    @Override
    public void updateZoom(final float scaling, final int page) {
        setScaling(scaling, page);
    }

    @Override
    public void flushObjectValues(final boolean reinitialise) {
        decoder.flushObjectValues(reinitialise);
        // The node keeps its last size; only decodePage resizes it.
        view.setImage(null);
    }

    @Override
    public void openFile(final String fileName) throws PdfException {
        decoder.openFile(fileName);
    }

    @Override
    public void openFile(final String fileName, final String password) throws PdfException {
        decoder.openFile(fileName, password);
    }

    @Override
    public void openFile(final byte[] data) throws PdfException {
        decoder.openFile(data);
    }

    @Override
    public void openFile(final byte[] data, final String password) throws PdfException {
        decoder.openFile(data, password);
    }

    @Override
    public void openFile(final InputStream stream, final boolean linearized) throws PdfException {
        decoder.openFile(stream, linearized);
    }

    @Override
    public void openFile(final InputStream stream, final boolean linearized, final String password) throws PdfException {
        decoder.openFile(stream, linearized, password);
    }

    @Override
    public void closeFile() {
        // The image is cleared after the decoder has closed, and the node keeps its size.
        decoder.closeFile();
        view.setImage(null);
    }

    @Override
    public boolean isOpen() {
        return decoder.isOpen();
    }

    @Override
    public boolean isEncrypted() {
        return decoder.isEncrypted();
    }

    @Override
    public boolean isPasswordSupplied() {
        return decoder.isPasswordSupplied();
    }

    @Override
    public boolean isFileViewable() {
        return decoder.isFileViewable();
    }

    @Override
    public int getPageCount() {
        return decoder.getPageCount();
    }

    @Override
    public PdfPageData getPageData() {
        return decoder.getPageData();
    }

    @Override
    public PdfPageData getPdfPageData() {
        return decoder.getPdfPageData();
    }

    @Override
    public void setExtractionMode(final int mode) {
        decoder.setExtractionMode(mode);
    }

    @Override
    public void setScaledExtraction(final int mode, final float scaling) {
        decoder.setScaledExtraction(mode, scaling);
    }

    @Override
    public void setImageMode(final boolean imageMode) {
        decoder.setImageMode(imageMode);
    }

    @Override
    public String getFileName() {
        return decoder.getFileName();
    }

    @Override
    public void setToggle(final boolean state) {
        decoder.setToggle(state);
    }

    @Override
    public PdfPageView getPageView() {
        // This is the PdfDecoder panel, not this node.
        return decoder.getPageView();
    }

    @Override
    public PdfPageLayout getPageLayout() {
        return decoder.getPageLayout();
    }
}
