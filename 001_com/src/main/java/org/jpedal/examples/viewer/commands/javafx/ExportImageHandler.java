package org.jpedal.examples.viewer.commands.javafx;

import java.io.File;
import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

import javax.imageio.ImageIO;

import org.jpedal.examples.viewer.gui.javafx.dialog.DialogWindow;
import org.jpedal.utils.Log;

/**
 * Saves the previewed image as a PNG file chosen by the user
 */
final class ExportImageHandler implements EventHandler<ActionEvent> {

    private final DialogWindow dialog;

    ExportImageHandler(final DialogWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        final FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("PNG", "*.png"));
        // A null file means the user cancelled, and nothing is written.
        final File file = chooser.showSaveDialog(dialog);
        if (file != null) {
            try {
                // The image is read at save time; the name is used as chosen, with no .png added,
                // and a failed write is only logged.
                ImageIO.write(ImagePreviewDialog.getImage(), "png", file);
            } catch (final IOException e) {
                if (Log.isEnabled()) {
                    Log.write("saving " + file + ": " + e);
                }
            }
        }
    }
}
