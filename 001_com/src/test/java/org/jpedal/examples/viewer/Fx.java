package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * The viewer under a display (Xvfb in CI): its menu items, the FX thread and its windows, test PDFs.
 */
class Fx {

    /** a viewer with the file open; the test is skipped without a display */
    static Viewer viewer(final String file) throws Exception {
        // A headless run skips the test instead of failing it.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        final Viewer viewer = new Viewer();
        // open runs on the Swing thread, and invokeAndWait returns only once it is done, so the
        // file is open on return.
        SwingUtilities.invokeAndWait(() -> viewer.open(file));
        return viewer;
    }

    /**
     * Clicks every item with this text in every menu of that name. A name that matches nothing
     * clicks nothing and reports nothing.
     */
    static void click(final Viewer viewer, final String menu, final String item) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int m = 0; m < viewer.getJMenuBar().getMenuCount(); m++) {
                final JMenu found = viewer.getJMenuBar().getMenu(m);
                for (int i = 0; found.getText().equals(menu) && i < found.getItemCount(); i++) {
                    final JMenuItem entry = found.getItem(i);
                    // getItem gives null for a separator.
                    if (entry != null && entry.getText().equals(item)) {
                        entry.doClick();
                    }
                }
            }
        });
    }

    /**
     * Runs the task on the FX thread and blocks until it ends. Called from the FX thread itself,
     * it would wait forever.
     */
    static <T> T on(final Callable<T> task) throws Exception {
        final FutureTask<T> result = new FutureTask<>(task);
        Platform.runLater(result);
        return result.get();
    }

    /** the showing window whose scene matches, waited for up to 10 s */
    static Stage window(final Predicate<Scene> match) throws Exception {
        // 100 tries 100 ms apart make the 10 s.
        for (int wait = 0; wait < 100; wait++) {
            final Stage found = on(() -> {
                for (final Window window : Window.getWindows()) {
                    if (window.isShowing() && window.getScene() != null && match.test(window.getScene())) {
                        // Any showing window that matches is cast, so the predicate must match
                        // only Stages.
                        return (Stage) window;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // fail always throws; the return only satisfies the compiler.
        return fail("no window");
    }

    /** a PDF whose page i shows i black bars, 20 pt wide with 20 pt between, 60 pt high, 80 pt below the top */
    static String pdf(final File dir, final PDRectangle size, final int pages) throws Exception {
        // For example, 3 A4 pages give "3x595.pdf". The same arguments overwrite the same file.
        final File file = new File(dir, pages + "x" + (int) size.getWidth() + ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (int page = 1; page <= pages; page++) {
                final PDPage p = new PDPage(size);
                document.addPage(p);
                try (PDPageContentStream content = new PDPageContentStream(document, p)) {
                    for (int bar = 0; bar < page; bar++) {
                        // Bar n spans x = 40 + 40n to 60 + 40n and y = height - 140 to height -
                        // 80; page 3 has bars at x 40, 80 and 120.
                        content.addRect(40 + 40 * bar, size.getHeight() - 140, 20, 60);
                    }
                    // One fill paints all the rectangles of the page.
                    content.fill();
                }
            }
            document.save(file);
        }
        return file.getPath();
    }
}
