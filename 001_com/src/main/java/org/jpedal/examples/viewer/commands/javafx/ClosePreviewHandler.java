package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.javafx.dialog.DialogWindow;

/**
 * Closes the image preview
 */
final class ClosePreviewHandler implements EventHandler<ActionEvent> {

    private final DialogWindow dialog;

    ClosePreviewHandler(final DialogWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        // Closes the dialog given at construction, whichever control fired the event.
        dialog.close();
    }
}
