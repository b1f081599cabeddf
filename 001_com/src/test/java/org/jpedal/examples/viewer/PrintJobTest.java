package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.stage.Stage;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.examples.viewer.utils.PrintManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Printing from the viewer's File > Print. The print jobs run only where the default printer is the CUPS queue
 * "PDF" of cups-pdf, which writes each job as a PDF into ~/PDF; they are read back page by page.
 */
@Timeout(value = 3, unit = TimeUnit.MINUTES)
class PrintJobTest {

    /**
     * cups-pdf writes its jobs into this folder.
     */
    static final File OUT = new File(System.getProperty("user.home"), "PDF");

    @TempDir
    File dir;

    @Test
    void printCommandPrintsEveryPage() throws Exception {
        assumeTrue(pdfQueue());
        final Viewer viewer = Fx.viewer(Fx.pdf(dir, PDRectangle.A4, 3));
        // The pages carry 1, 2 and 3 bars, so the list shows both that each page printed and the
        // order they came out in.
        assertEquals(Arrays.asList(1, 2, 3), bars(print(viewer, dialog -> { })));
    }

    @Test
    void oddPagesOfARangeInReverseOrder() throws Exception {
        assumeTrue(pdfQueue());
        final Viewer viewer = Fx.viewer(Fx.pdf(dir, PDRectangle.A4, 5));
        // Pages 2 to 5, odd ones only, are 3 and 5; reversed, that gives 5, 3. The mode is picked
        // by index, so the order of the combo's items matters.
        assertEquals(Arrays.asList(5, 3), bars(print(viewer, scene -> {
            ((RadioButton) scene.lookup("#pages")).setSelected(true);
            ((Spinner<Integer>) scene.lookup("#from")).getValueFactory().setValue(2);
            ((ComboBox<?>) scene.lookup("#mode")).getSelectionModel().select(1);
            ((CheckBox) scene.lookup("#reverse")).setSelected(true);
        })));
    }

    @Test
    void fitEnlargesASmallPageWhereReducingLeavesIt() throws Exception {
        assumeTrue(pdfQueue());
        final Viewer viewer = Fx.viewer(Fx.pdf(dir, PDRectangle.A6, 1));
        //the bar is 20 pt wide on the A6 page; the paper is A4 or Letter, without margins
        final int reduced = widestRow(print(viewer, scene -> ((ComboBox<?>) scene.lookup("#scaling")).getSelectionModel().select(2)))[1];
        final int fitted = widestRow(print(viewer, scene -> ((ComboBox<?>) scene.lookup("#scaling")).getSelectionModel().select(1)))[1];
        // A6 fits on the paper, so reducing leaves the 20 pt bar as it is.
        assertEquals(20, reduced, 2);
        // A6 is 298 pt wide, A4 595 and Letter 612, so fitting about doubles the bar; 1.8 leaves
        // room for rounding.
        assertTrue(fitted > 1.8 * reduced, fitted + " pt");
    }

    @Test
    void printerFilterLeavesOutNamesSharingACharacter() {
        assumeTrue(pdfQueue());
        assertTrue(Arrays.asList(PrintManager.findPrinters(null)).contains("PDF"));
        // "xF" shares only the F with "PDF" and must not match it.
        assertFalse(Arrays.asList(PrintManager.findPrinters("xF")).contains("PDF"));
        //the filter's separator and wildcard are hidden strings, left blank: the blank pattern matches every name
        assertEquals(0, PrintManager.findPrinters("").length);
    }

    static boolean pdfQueue() {
        final PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
        // Only a default queue named exactly "PDF" runs these tests; any other printer skips them.
        return printer != null && printer.getName().equals("PDF");
    }

    static void waitWhilePrinting() throws InterruptedException {
        // Waits up to 600 x 100 ms = 60 s.
        for (int wait = 0; wait < 600 && PrintManager.isPrinting(); wait++) {
            Thread.sleep(100);
        }
    }

    /**
     * Prints through File > Print with the dialog set by choose, and waits for the file cups-pdf writes.
     */
    static File print(final Viewer viewer, final Consumer<Scene> choose) throws Exception {
        // Files already in the folder are ignored, so only this job's file can be picked.
        final List<String> before = Arrays.asList(OUT.exists() ? OUT.list() : new String[0]);
        Fx.click(viewer, "File", "Print");
        final Stage dialog = Fx.window(scene -> scene.lookup("#print") != null);
        Fx.on(() -> {
            // The dialog is set on the FX thread before Print fires, so the choices apply to this
            // job.
            choose.accept(dialog.getScene());
            ((Button) dialog.getScene().lookup("#print")).fire();
            return null;
        });
        waitWhilePrinting();
        //the job ends with a message (a hidden string) in a dialog
        for (int wait = 0; wait < 50 && !closeMessage(); wait++) {
            // Up to 5 s for the message; closeMessage disposes every showing JDialog.
            Thread.sleep(100);
        }
        // A file is taken only when it is the single new one, is not empty, and has the same size
        // as at the poll 500 ms earlier, so cups-pdf has stopped writing it. size starts at -1, so
        // the first poll never accepts. Up to 240 x 0.5 s = 120 s.
        for (long size = -1, wait = 0; wait < 240; wait++, Thread.sleep(500)) {
            final File[] made = OUT.listFiles((folder, name) -> !before.contains(name));
            if (made != null && made.length == 1 && made[0].length() > 0 && made[0].length() == size) {
                // Deleted only when the JVM exits. Later prints in the same run still see it,
                // which the list taken before each print handles.
                made[0].deleteOnExit();
                return made[0];
            }
            size = made != null && made.length == 1 ? made[0].length() : -1;
        }
        throw new AssertionError("no printed file in " + OUT);
    }

    static boolean closeMessage() throws Exception {
        final FutureTask<Boolean> closed = new FutureTask<>(() -> {
            boolean shown = false;
            for (final Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    window.dispose();
                    shown = true;
                }
            }
            return shown;
        });
        // The check runs on the Swing thread; get blocks the caller until it is done.
        SwingUtilities.invokeLater(closed);
        return closed.get();
    }

    /** the number of bars on each page */
    static List<Integer> bars(final File printed) throws IOException {
        final List<Integer> bars = new ArrayList<>();
        try (PDDocument document = PDDocument.load(printed)) {
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                // In these PDFs the row through the bars has the most dark runs, so its run count
                // is the page's bar count.
                bars.add(widestRow(new PDFRenderer(document).renderImage(page))[0]);
            }
        }
        return bars;
    }

    static int[] widestRow(final File printed) throws IOException {
        try (PDDocument document = PDDocument.load(printed)) {
            return widestRow(new PDFRenderer(document).renderImage(0));
        }
    }

    /** {most dark runs in a pixel row, the first run's length in that row}; 72 dpi, so pixels are points */
    static int[] widestRow(final BufferedImage image) {
        int[] most = {0, 0};
        for (int y = 0; y < image.getHeight(); y++) {
            int count = 0, first = 0, run = 0;
            // x goes one past the edge, so a run touching the right border is still counted.
            for (int x = 0; x <= image.getWidth(); x++) {
                // Only the low byte (blue) is tested; below 128 counts as dark.
                if (x < image.getWidth() && (image.getRGB(x, y) & 0xff) < 128) {
                    run++;
                } else if (run > 0) {
                    // Only the first run of a row sets its length.
                    first = count++ == 0 ? run : first;
                    run = 0;
                }
            }
            // Only a strictly larger count replaces the best, so on a tie the topmost row wins.
            most = count > most[0] ? new int[]{count, first} : most;
        }
        return most;
    }
}
