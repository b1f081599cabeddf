package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's JavaFX dialogs, opened from its menus.
 */
class FxDialogsTest {

    @TempDir
    File dir;

    @Test
    void aboutAndPageImageDialogsFromTheMenus() throws Exception {
        final Viewer viewer = Fx.viewer(Fx.pdf(dir, PDRectangle.A4, 1));

        // Opening it twice shows that the second opening still has a working check box and
        // buttons.
        for (int opening = 1; opening <= 2; opening++) { // the dialog keeps one content pane for every opening
            Fx.click(viewer, "Help", "About (resources)");
            final Stage about = Fx.window(scene -> scene.lookup(".web-view") != null);
            // fire toggles the box. Both rounds expect "true", so the box must read unchecked each
            // time the dialog opens.
            Fx.on(() -> {
                ((CheckBox) about.getScene().lookup(".check-box")).fire();
                return null;
            });
            assertEquals("true", viewer.settings.getValue("")); // stored under its key, a hidden string left blank
            assertFalse(closeWithLastButton(about));
        }

        Fx.click(viewer, "View", "Page image");
        final Stage preview = Fx.window(scene -> scene.lookup(".image-view") != null);
        // A4 is 595.27 pt wide, so the page image is drawn at one pixel per point, give or take
        // one.
        assertEquals(595, Fx.on(() -> ((ImageView) preview.getScene().lookup(".image-view")).getImage().getWidth()), 1);
        assertFalse(closeWithLastButton(preview));
    }

    /** fires the dialog's last button (Close) and tells whether the dialog still shows */
    static boolean closeWithLastButton(final Stage dialog) throws Exception {
        return Fx.on(() -> {
            // Buttons come in scene-graph order, and the last one is taken as Close.
            final Node[] buttons = dialog.getScene().getRoot().lookupAll(".button").toArray(new Node[0]);
            ((Button) buttons[buttons.length - 1]).fire();
            return dialog.isShowing();
        });
    }
}
