package org.jpedal.examples.viewer.commands.javafx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.jar.JarEntry;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;

/**
 * This class generates and displays an about dialog
 */
public class AboutDialog {
    private static final String[] strings = new String[15];

    static {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        strings[13] = decode("");
        strings[14] = decode("");
    }

    private static org.jpedal.examples.viewer.gui.javafx.dialog.DialogWindow dialog;
    private static final List resourcePaths = new ArrayList<String>();
    /**
     * A constant that represents the content of the about dialog
     */
    private static final BorderPane root = new BorderPane();

    /**
     * Index of a randomly chosen resource in the list of resources
     */
    private static int index;
    private static WebEngine webEngine;

    /**
     * A check box whose state is saved in the settings
     */
    private static final CheckBox showAtStartupBox = new CheckBox(strings[14]);

    /**
     * Calls the methods to make and create content of the about dialog
     * @param options
     *          The options object that is passed around commands
     * @param currentGUI
     *          The gui object that houses important information regarding the GUI
     * @param printSettings
     *          The print settings object that keeps track of the print settings
     */
    public static void init(final Object[] options, final org.jpedal.gui.GuiHost currentGUI, final org.jpedal.examples.viewer.utils.PrintSettings printSettings) {
        //collects the resources and builds the dialog

        if (options == null) {
            //collect all of the resources under the root folder
            try {
                collectResources(strings[13]);
            } catch (final IOException e) {
                e.printStackTrace();
            }

            //makes and builds the about dialog
            buildPanel(printSettings);
        }

    }

    private static void buildPanel(final org.jpedal.examples.viewer.utils.PrintSettings printSettings) {
        //builds the dialog
        buildDialog();

        //creates the buttons and their functionality
        buildButtons();

        //reads the stored setting to set the check box accordingly
        final String s = printSettings.getValue(strings[10]);
        if (!s.isEmpty()) {
            showAtStartupBox.setSelected(s.equals(strings[9]));
        }

        //adds an on action listener to the check box
        showAtStartupBox.setOnAction(new SettingsCheckListener(printSettings));

        dialog.showDialog();
    }

    private static void buildDialog() {
        //creates a new dialog
        dialog = new org.jpedal.examples.viewer.gui.javafx.dialog.DialogWindow(null, Modality.APPLICATION_MODAL, root, 500, 400);
        //sets the title of the dialog
        dialog.setDialogTitle(strings[3]);

        //generates and sets the banner on the top of the dialog
        final HBox hBox = new HBox();
        final Label label = new Label(strings[2], strings[1].isEmpty() ? null : new ImageView(new Image(strings[1])));
        hBox.getChildren().addAll(label);
        hBox.setPadding(new Insets(10, 0, 20, 10));

        root.setTop(hBox);

        //creates the content panel
        final VBox panel = new VBox();

        //picks a random index into the resources list
        index = resourcePaths.isEmpty() ? 0 : new Random().nextInt(resourcePaths.size());
        final WebView webView = new WebView();
        webEngine = webView.getEngine();

        final URL toLoad = AboutDialog.class.getResource(strings[0]);
        webEngine.load(toLoad.toExternalForm());

        //adds the web view into the panel
        panel.getChildren().addAll(webView);
        panel.setAlignment(Pos.CENTER);
        panel.setPadding(new Insets(0, 10, 20, 10));

        //makes the content panel the center of the dialog
        root.setCenter(panel);
    }

    private static void buildButtons() {
        //creates a horizontal box to hold the check box and the other buttons
        final HBox hBox = new HBox();

        //creates the close button
        final Button close = new Button(strings[11]);
        close.setOnAction(new CloseButtonHandler());

        //creates the resources button
        final Button openResources = new Button(strings[12]);
        openResources.setOnAction(new ResourcesButtonHandler());

        showAtStartupBox.setAlignment(Pos.BOTTOM_LEFT);
        showAtStartupBox.setPadding(new Insets(0, 0, 10, 10));

        //creates an invisible region to push the two buttons to the right of the dialog
        final Region region = new Region();
        HBox.setHgrow(region, Priority.ALWAYS);

        //adds the buttons and the check box to the horizontal box
        hBox.getChildren().addAll(showAtStartupBox, region, openResources, close);
        hBox.setAlignment(Pos.BOTTOM_RIGHT);
        hBox.setPadding(new Insets(0, 10, 10, 0));
        hBox.setSpacing(10);

        //sets the horizontal button box to be at the bottom of the content view
        root.setBottom(hBox);
    }

    /**
     * A method to collect urls for all the resources in a specific location
     * @param ref
     *          A string representing the root folder of the desired resources
     * @throws IOException
     *          If there is an error when trying to read in a resource
     */
    private static void collectResources(final String ref) throws IOException {
        //attempts to find the url of the resource
        URL url;
        try {
            url = AboutDialog.class.getResource(ref);
            if (!strings[5].isEmpty() && url.toString().startsWith(strings[5])) {
                final Enumeration e = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (e.hasMoreElements()) {
                    final JarEntry je = (JarEntry) e.nextElement();
                    final String fileName = je.getName();
                    if (!je.isDirectory() && fileName.contains(strings[7]) && fileName.endsWith(strings[4])) {
                        resourcePaths.add('/' + fileName);
                    }
                }
            } else {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

                String line;

                //reads through the listing, adding matching entries and recursively looping through directories
                while ((line = reader.readLine()) != null) {
                    if (line.indexOf('.') == -1) {
                        collectResources(ref + '/' + line);
                    } else if (line.endsWith(strings[6]) || line.endsWith(strings[8])) {
                        resourcePaths.add(ref + '/' + line);
                    }
                }

                reader.close();
            }

        } catch (final IOException e) {
            throw e;
        }
    }

    static CheckBox getShowAtStartupBox() {
        return showAtStartupBox;
    }

    static int getIndex() {
        return index;
    }

    static List getResourcePaths() {
        return resourcePaths;
    }

    static int nextIndex() {
        return index++;
    }

    static int setIndex(final int index) {
        return AboutDialog.index = index;
    }

    static WebEngine getWebEngine() {
        return webEngine;
    }

    static int previousIndex() {
        return index--;
    }

    // reverses the XOR masking applied to the stored strings
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
