package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.jpedal.display.swing.PageFlowDisplay;
import org.jpedal.examples.viewer.commands.AboutCommand;
import org.jpedal.examples.viewer.commands.DialogCommand;
import org.jpedal.examples.viewer.commands.PageChooserCommand;
import org.jpedal.examples.viewer.commands.PrintCommand;
import org.jpedal.examples.viewer.commands.ToggleCommand;
import org.jpedal.examples.viewer.utils.PrintManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIf;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer window on a 3-page PDF: "one apple" / "no fruit" / "apple pear pear".
 * Needs a display (CI runs the build under Xvfb).
 */
@DisabledIf("java.awt.GraphicsEnvironment#isHeadless")
class ViewerTest {

    @TempDir
    File dir;

    @Test
    void commandsOnTheViewerWindow() throws Exception {
        Viewer viewer = viewer(pdf(true));

        // The answering thread starts first, so it is already polling when the pane appears,
        // whether or not showAbout returns before the pane is closed.
        CompletableFuture<Object> about = answer(JOptionPane.OK_OPTION);
        AboutCommand.showAbout(null, viewer);
        // The about message is a panel, not a string.
        assertInstanceOf(JPanel.class, about.get(10, TimeUnit.SECONDS));

        answer(JOptionPane.OK_OPTION);
        assertThrows(AssertionError.class, () -> DialogCommand.execute(null, viewer.context, viewer, viewer.decoder));

        // "pear" is only on page 3. Going back from page 2 passes page 1, which has none, and
        // wraps to the end.
        viewer.results = Viewer.find(viewer.context.getCurrentFile(), "pear");
        viewer.context.setCurrentPage(2);
        assertEquals(ViewerConstants.WRAPPED_TO_END, previousResult(viewer));
        assertEquals(3, viewer.context.getCurrentPage());

        // The display flag follows this item's selection, so it is set before the command runs.
        viewer.toggleItem.setSelected(true);
        ToggleCommand.toggleDisplay(null, viewer, viewer.context, viewer.decoder);
        assertTrue(viewer.context.getDisplayFlag());

        PrintCommand.printDocument(null, viewer, viewer.context, viewer.settings, viewer.printManager, viewer.decoder);
        // The print is marked as running as soon as printDocument returns, before its dialog
        // shows.
        assertTrue(PrintManager.isPrinting());
        for (int i = 0; i < 100 && PrintManager.isPrinting(); i++) { // cancel the print dialog once it shows
            // The window list is copied first, since firing Cancel closes a window while the list
            // is walked. The loop gives up after 100 x 100 ms.
            Platform.runLater(() -> new ArrayList<>(javafx.stage.Window.getWindows()).stream().map(w -> w.getScene().lookup("#cancel"))
                    .filter(b -> b != null).forEach(b -> ((Button) b).fire()));
            Thread.sleep(100);
        }
        assertFalse(PrintManager.isPrinting());
    }

    @Test
    void pageFlowInTheDecoderPanel() throws Exception {
        Viewer viewer = viewer(pdf(true));
        viewer.showPageFlow(); // new PageFlowDisplay(viewer, decoder)
        // The page flow is the decoder panel's only child, laid out in its centre.
        PageFlowDisplay flow = (PageFlowDisplay) viewer.decoder.getComponent(0);
        assertEquals(BorderLayout.CENTER, ((BorderLayout) viewer.decoder.getLayout()).getConstraints(flow));

        viewer.decoder.setScaling(2, 1);
        flow.syncZoom(1f); // takes the decoder's zoom, which the window shows
        // The status line is updated later, so it is polled for up to 100 x 50 ms.
        for (int i = 0; i < 100 && !viewer.status.getText().equals("200%"); i++) {
            Thread.sleep(50);
        }
        assertEquals("200%", viewer.status.getText());

        // Leaving page flow on the Swing thread removes its component from the decoder panel.
        SwingUtilities.invokeAndWait(() -> viewer.setDisplayView(1, 2));
        assertEquals(0, viewer.decoder.getComponentCount());
    }

    @Test
    void previousResultSkipsEmptyPagesAndWraps() throws Exception {
        Viewer viewer = viewer(pdf(true));
        // "apple" is on pages 1 and 3.
        viewer.results = Viewer.find(viewer.context.getCurrentFile(), "apple");
        assertNull(previousResult(viewer)); // before page 1 is page 3
        assertEquals(3, viewer.context.getCurrentPage());
        assertEquals(ViewerConstants.FIRST_PAGE, previousResult(viewer)); // page 2 has none
        assertEquals(1, viewer.context.getCurrentPage());
        // a command given: no step is taken, and none is reported
        assertNull(PageChooserCommand.choosePage(new Object[0], viewer.context, viewer, viewer.decoder, viewer.results));

        viewer.results = Viewer.find(viewer.context.getCurrentFile(), "plum");
        // "plum" is on no page, so LAST_PAGE comes back and the current page stays at 1.
        assertEquals(ViewerConstants.LAST_PAGE, previousResult(viewer));
        assertEquals(1, viewer.context.getCurrentPage());
    }

    @Test
    void commandsRefuseAfterAFailedOpenOrWithoutPermission() throws Exception {
        Viewer viewer = viewer(pdf(true));
        File text = new File(dir, "x.pdf");
        // The file is named .pdf, so opening fails on its content and not on its name.
        Files.writeString(text.toPath(), "not a PDF");
        viewer.open(text.getPath()); // reported, and the window shows no file as the commands find none
        // The failure is reported as the path, a colon, then the reason.
        assertTrue(viewer.status.getText().startsWith(text.getPath() + ": "));
        assertEquals("Viewer", viewer.getTitle());
        assertEquals("", viewer.pageLabel.getText());
        assertFalse(viewer.decoder.isOpen());
        DialogCommand.execute(null, viewer.context, viewer, viewer.decoder);
        assertEquals("", viewer.status.getText()); // the message (a hidden string), no popup

        // This file opens without a password but forbids printing, so no print starts.
        viewer.open(pdf(false));
        PrintCommand.printDocument(null, viewer, viewer.context, viewer.settings, viewer.printManager, viewer.decoder);
        assertFalse(PrintManager.isPrinting());
    }

    /**
     * A null command means taking a step back to the previous result.
     */
    static Object previousResult(Viewer viewer) {
        return PageChooserCommand.choosePage(null, viewer.context, viewer, viewer.decoder, viewer.results);
    }

    /**
     * With a null file, the window shows no document.
     */
    static Viewer viewer(String file) throws Exception {
        Viewer viewer = new Viewer();
        if (file != null) {
            viewer.open(file);
        }
        return viewer;
    }

    /**
     * Answers the next option pane shown with the option; gives its message.
     */
    static CompletableFuture<Object> answer(int option) {
        CompletableFuture<Object> message = new CompletableFuture<>();
        Thread answering = new Thread(() -> {
            for (int i = 0; i < 200 && !message.isDone(); i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !message.isDone()) {
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        // Only the first pane is answered; isDone keeps later dialogs untouched.
                        message.complete(pane.getMessage());
                        // Setting the value on the Swing thread closes the option pane's dialog.
                        SwingUtilities.invokeLater(() -> pane.setValue(option));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the polling without completing, and a caller's timed get
                    // then times out.
                    return;
                }
            }
        });
        // As a daemon, the thread cannot keep the JVM alive when no pane ever shows.
        answering.setDaemon(true);
        answering.start();
        return message;
    }

    String pdf(boolean printable) throws Exception {
        // The two files have different names, so both can be in dir at once.
        File f = new File(dir, printable ? "fruit.pdf" : "locked.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (String text : new String[] {"one apple", "no fruit", "apple pear pear"}) {
                PDPage page = new PDPage(PDRectangle.A6);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 12);
                    cs.newLineAtOffset(20, 300);
                    cs.showText(text);
                    cs.endText();
                }
            }
            if (!printable) {
                AccessPermission noPrinting = new AccessPermission();
                noPrinting.setCanPrint(false);
                // Owner password "owner" and an empty user password: the file opens without a
                // prompt and only printing is denied.
                doc.protect(new StandardProtectionPolicy("owner", "", noPrinting));
            }
            doc.save(f);
        }
        return f.getPath();
    }
}
