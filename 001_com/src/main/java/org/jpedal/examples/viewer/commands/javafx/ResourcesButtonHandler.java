package org.jpedal.examples.viewer.commands.javafx;

import java.net.URL;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Shows the next of the about dialog's resource pages, from the first again after the last
 */
final class ResourcesButtonHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(final ActionEvent event) {
        // With no resource pages the index is left unchanged.
        if (AboutDialog.getResourcePaths().isEmpty()) {
            return;
        }
        AboutDialog.nextIndex();
        // Wraps past the last page: with 3 pages, index 2 steps to 3 and is reset to 0.
        if (AboutDialog.getIndex() >= AboutDialog.getResourcePaths().size()) {
            AboutDialog.setIndex(0);
        }
        final URL page = AboutDialog.class.getResource((String) AboutDialog.getResourcePaths().get(AboutDialog.getIndex()));
        // A path with no resource leaves the shown page in place.
        if (page != null) {
            AboutDialog.getWebEngine().load(page.toExternalForm());
        }
    }
}
