package org.jpedal.examples.viewer.gui.javafx.dialog;

import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * A dialog window of the viewer holding the given content; made and shown on the FX thread
 */
public class DialogWindow extends Stage {

    /**
     * @param owner the window the dialog belongs to, or null
     */
    public DialogWindow(final Stage owner, final Modality modality, final Parent content) {
        this(owner, modality, new Scene(detached(content)));
    }

    public DialogWindow(final Stage owner, final Modality modality, final Parent content, final int width, final int height) {
        this(owner, modality, new Scene(detached(content), width, height));
    }

    /**
     * content kept for every opening (as AboutDialog's) is taken from the scene of the dialog it was shown in before
     */
    private static Parent detached(final Parent content) {
        // A Parent can be the root of one Scene only, so the earlier scene gets an empty Group as
        // root before the content is reused.
        if (content.getScene() != null && content.getScene().getRoot() == content) {
            content.getScene().setRoot(new Group());
        }
        return content;
    }

    private DialogWindow(final Stage owner, final Modality modality, final Scene scene) {
        // With no owner the dialog stands alone; owner and modality must be set before the stage
        // is shown.
        if (owner != null) {
            initOwner(owner);
        }
        initModality(modality);
        setScene(scene);
    }

    public void setDialogTitle(final String title) {
        setTitle(title);
    }

    public void setDialogResizable(final boolean resizable) {
        setResizable(resizable);
    }

    public void setDialogWidth(final double width) {
        setWidth(width);
    }

    public void setDialogHeight(final double height) {
        setHeight(height);
    }

    public void showDialog() {
        show();
    }
}
