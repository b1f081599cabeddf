package org.jpedal.display.javafx;

import java.awt.image.BufferedImage;

import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.ImageCursor;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.jpedal.PdfDecoder;
import org.jpedal.Decoder;
import org.jpedal.utils.Log;

/**
 * The pages of the decoder's file side by side in a row that can be dragged, zoomed and rotated.
 * Pages are rendered in the background at the decoder's scaling when the view is made; the zoom
 * is a scaling of the same kind (1 = 72 dpi).
 */
public class PageFlowView extends StackPane {

    private final Decoder decoder;

    private final HBox row = new HBox(20);

    private final DoubleProperty zoom;

    /**
     * The scaling the pages are rendered at. A zoom change rescales the row relative to it and
     * does not render again.
     */
    private final float renderScaling;

    private final Thread loader;

    public PageFlowView(final Decoder decoder) {
        this.decoder = decoder;
        renderScaling = decoder.getScaling();
        zoom = new SimpleDoubleProperty(renderScaling);
        zoom.addListener((property, before, now) -> {
            // With pages rendered at 1, a zoom of 2 doubles the row's size.
            row.setScaleX(now.doubleValue() / renderScaling);
            row.setScaleY(now.doubleValue() / renderScaling);
        });
        row.setAlignment(Pos.CENTER);
        getChildren().add(row);
        setStyle("-fx-background-color: #808080");

        // Pages render away from the FX thread; as a daemon thread, the loader does not keep the
        // application alive.
        loader = new Thread(this::loadPages);
        loader.setDaemon(true);
        loader.start();
    }

    private void loadPages() {
        // A decoder that is not open loads no pages.
        final int pageCount = decoder.isOpen() ? decoder.getPageCount() : 0;
        // The interrupt is checked between pages, so a page already being rendered still finishes.
        for (int page = 1; page <= pageCount && !Thread.currentThread().isInterrupted(); page++) {
            try {
                // The cast needs a PdfDecoder; with any other Decoder, every page fails into the
                // catch below.
                final BufferedImage rendered = ((PdfDecoder) decoder).getPageAsImage(page);
                final Image image = SwingFXUtils.toFXImage(rendered, null);
                // Nodes are added on the FX thread, in page order, because runLater keeps the
                // order of its calls.
                Platform.runLater(() -> row.getChildren().add(new ImageView(image)));
            } catch (final Exception e) {
                if (Log.isEnabled()) {
                    Log.write("page " + page + ": " + e);
                }
            }
        }
    }

    /** the zoom */
    public DoubleProperty zoomProperty() {
        return zoom;
    }

    /** the decoder whose pages are shown */
    public Decoder getDecoder() {
        return decoder;
    }

    /** stops rendering pages, waiting for a page being rendered */
    public void stopRendering() {
        loader.interrupt();
        try {
            loader.join();
        } catch (final InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** turns every page by the rotation in degrees */
    public void setRotation(final int rotation) {
        // Only pages already added are turned; pages added later are not rotated.
        Platform.runLater(() -> row.getChildren().forEach(page -> page.setRotate(rotation)));
    }

    /** sets the zoom */
    public void setZoom(final float zoom) {
        Platform.runLater(() -> this.zoom.set(zoom));
    }

    /** the cursor over the pages, and while the mouse button is down */
    public void setCursors(final Image grab, final Image grabbing) {
        final ImageCursor open = new ImageCursor(grab, grab.getWidth() / 2, grab.getHeight() / 2);
        final ImageCursor closed = new ImageCursor(grabbing, grabbing.getWidth() / 2, grabbing.getHeight() / 2);
        setCursor(open);
        setOnMousePressed(e -> setCursor(closed));
        setOnMouseReleased(e -> setCursor(open));
    }

    /** moves the row of pages sideways by dx pixels */
    public void scroll(final double dx) {
        Platform.runLater(() -> row.setTranslateX(row.getTranslateX() + dx));
    }
}
