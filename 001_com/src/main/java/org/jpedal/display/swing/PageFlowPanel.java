package org.jpedal.display.swing;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import org.jpedal.display.javafx.PageFlowView;
import org.jpedal.Decoder;

/**
 * Swing component showing the JavaFX page-flow view of a decoder's pages. It is the JFXPanel itself,
 * so the mouse listeners added to it hear the events the view gets.
 */
public class PageFlowPanel extends JFXPanel {

    private static final long serialVersionUID = 1L;

    /** the page-flow view */
    protected final PageFlowView view;

    public PageFlowPanel(final Decoder decode_pdf) {
        // The view is built on the calling thread; only the scene is handed to JavaFX.
        view = new PageFlowView(decode_pdf);
        // The scene must be set on the JavaFX thread, so the panel stays empty until this queued
        // task runs.
        Platform.runLater(() -> setScene(new Scene(view)));
    }
}
