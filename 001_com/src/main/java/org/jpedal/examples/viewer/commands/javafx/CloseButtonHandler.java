package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;

/**
 * Closes the window of the button pressed
 */
final class CloseButtonHandler implements EventHandler<ActionEvent> {

    /**
     * The source must be a Node in a shown scene; its whole window is hidden.
     */
    @Override
    public void handle(final ActionEvent event) {
        ((Node) event.getSource()).getScene().getWindow().hide();
    }
}
