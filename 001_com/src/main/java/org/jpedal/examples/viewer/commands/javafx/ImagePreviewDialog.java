/*
 * Shows a modal, non-resizable dialog that previews a BufferedImage, with export and close
 * buttons. showImageDialog first calls prepareImage, then wraps the image in a JavaFX ImageView
 * above a button row and hands the dialog to ExportImageHandler and ClosePreviewHandler. If image
 * is null after prepareImage, no dialog is shown. getImage and getPreviewImage both return that
 * same image to other classes in this package.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * This command is used to display a dialog
 * to preview an image
 */
public class ImagePreviewDialog extends org.jpedal.examples.viewer.commands.generic.ViewerCommand {

    /**
     * Preferred width in pixels, given to both the export and the close button.
     */
    protected static final int buttonWidth = 55;
    /**
     * Button labels: index 0 is the export button and index 1 is the close button.
     */
    private static final String[] strings = new String[2];

    static{
        strings[0] = decode("");
        strings[1] = decode("");
    }

    public static void showImageDialog(org.jpedal.examples.viewer.ViewerContext context, org.jpedal.gui.GuiHost currentGUI, org.jpedal.DisplayController pdf) {

        // Runs before image is read, so the null check below sees whatever this call leaves in it.
        prepareImage(context, currentGUI, pdf);
        
        VBox box=new VBox();

        org.jpedal.examples.viewer.gui.javafx.dialog.DialogWindow dialog = new org.jpedal.examples.viewer.gui.javafx.dialog.DialogWindow((Stage) currentGUI.getFrame(),Modality.APPLICATION_MODAL, box);
        dialog.setDialogResizable(false);

        /*
         * add image to the dialog
         */
        if (image!= null) {
            ImageView view=new ImageView();
            view.setImage(SwingFXUtils.toFXImage(image,null));
            // The dialog takes the image's width and adds 50 pixels of height for the button row;
            // for example, a 400x300 image gives a 400x350 dialog.
            dialog.setDialogWidth(view.getImage().getWidth());
            dialog.setDialogHeight(view.getImage().getHeight() + 50);

            box.getChildren().add(view);
        
            /*
             * setup buttons and layout
             */
            HBox buttonBar=new HBox();

            final Button exportButton = new Button(strings[0]);
            final Button closeButton = new Button(strings[1]);

            buttonBar.getChildren().addAll(exportButton, closeButton);

            buttonBar.setAlignment(Pos.BOTTOM_RIGHT);

            //add buttonBar to window
            box.getChildren().add(buttonBar);

            exportButton.setPrefWidth(buttonWidth);
            // Both handlers receive the same dialog instance that is shown below.
            exportButton.setOnAction(new ExportImageHandler(dialog));

            closeButton.setPrefWidth(buttonWidth);
            closeButton.setOnAction(new ClosePreviewHandler(dialog));

            dialog.showDialog();
        }
    }

    static BufferedImage getImage() {
        return image;
    }

    static BufferedImage getPreviewImage() {
        return image;
    }

    // reverses the XOR masking applied to the stored strings
    private static String decode(final String encoded) {
        // XORs each char with a mask picked by its position modulo 5, so the five masks repeat
        // every five chars. Applying it twice gives back the input, and the result is interned.
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
