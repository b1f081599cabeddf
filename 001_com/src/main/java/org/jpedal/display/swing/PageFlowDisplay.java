/*
 * Adapts a page-flow panel to the PageDisplay interface so the decoder can host it as its only
 * child. The constructor registers drag, wheel and zoom listeners on the inherited view, sets its
 * two cursors, clears the decoder and adds this panel to it, sized to the split pane's right
 * component. If that add is rejected, it reports the error and switches the display view, either
 * at once on the event thread or through a queued task. Only rotation, rendering stop and zoom
 * sync are forwarded to the view. The other interface methods do nothing, return null, zero or
 * empty values, or throw with a message from z, which the static block fills once.
 */
package org.jpedal.display.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javafx.scene.layout.Pane;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jpedal.display.DisplayEvent;
import org.jpedal.DefaultDecoder;

public class PageFlowDisplay extends PageFlowPanel implements org.jpedal.display.PageDisplay {

    /**
     * Listeners and cursors are attached before the decoder is emptied and this panel is added to
     * it, so the panel is fully wired when it becomes visible.
     */
    public PageFlowDisplay(final org.jpedal.gui.PageFlowHost gui,final org.jpedal.Decoder decode_pdf){

        super(decode_pdf);

        addMouseMotionListener(new PageFlowDragListener(this,gui));

        addMouseWheelListener(new PageFlowWheelListener(this, gui));

        view.zoomProperty().addListener(new ZoomStatusListener(this, gui));

        view.setCursors(gui.getCursorImages().getCursorImage(1), gui.getCursorImages().getCursorImage(2));

        ((DefaultDecoder)decode_pdf).removeAll();

        //add a listener so resize is triggered
        ((JSplitPane) gui.getSplitPane()).getRightComponent().addComponentListener(new PageFlowResizeListener(this,
                gui,decode_pdf));

        // The decoder is given the right component's current size less 2 pixels of width, so an
        // 800x600 pane gives the decoder 798x600.
        Dimension size = ((JSplitPane) gui.getSplitPane()).getRightComponent().getSize();
        size.setSize(size.getWidth() - 2, size.getHeight());
        ((DefaultDecoder)decode_pdf).setSize(size);

        ((DefaultDecoder)decode_pdf).setLayout(new BorderLayout());

        try {
            //an empty constraint is no constraint: the centre
            ((DefaultDecoder) decode_pdf).add(z[5].isEmpty() ? null : z[5], this);
        } catch(IllegalArgumentException e) {

            // A rejected add is reported through the host's status line as the translated z[4]
            // text followed by the exception, and the display view is then changed.
            try {
                gui.showStatus(org.jpedal.utils.ErrorLogger.translate(z[4]) + ' ' + e);

                // Swing state may only be changed on the event dispatch thread, so off that thread
                // the same change is queued with invokeLater instead of being run here.
                if (SwingUtilities.isEventDispatchThread()) {
                    gui.setDisplayView(1, 2);
                } else {
                    final Runnable updatePage = new SinglePageViewTask(this, gui);
                    SwingUtilities.invokeLater(updatePage);
                }
            }
            catch (IllegalArgumentException e1){
                throw e1;
            }

        }
    }

    /**
     * Only rotation reaches the view; scaling, quality, renderer and formsOnly are ignored.
     */
    public void a(float scaling, int rotation, int displayQuality, org.jpedal.render.Renderer rs, boolean formsOnly) {
        view.setRotation(rotation);
    }

    /**
     * align is ignored; the result is the decoder's current width and height, for example {798,
     * 600} after the constructor's sizing.
     */
    public int[] b(int align) {

        int alignHor = ((DefaultDecoder) view.getDecoder()).getSize().width;
        int alignVert = ((DefaultDecoder) view.getDecoder()).getSize().height;

        return new int[]{alignHor, alignVert};
    }

    public void stopRendering() {
        view.stopRendering();
    }

    /**
     * newScaling is ignored: the decoder's own float scaling is widened to double and set on the
     * view only when it differs from the zoom property, so a matching zoom is left untouched.
     */
    public void syncZoom(float newScaling) {

        try {
            if (view.getDecoder().getScaling() != view.zoomProperty().doubleValue()) {
                view.setZoom(view.getDecoder().getScaling());
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    public final void a(int lastPageDecoded, int currentPage) {
        
    }

    public void a(org.jpedal.display.DisplayMode currentDisplayMode) {
        //do nothing
    }

    /**
     * Returns null instead of a transform, so callers must handle null.
     */
    public AffineTransform a(Rectangle selection) {
        //do nothing
        return null;
    }

    public AffineTransform a(int[] nonDimensionedHighlights) {
        //do nothing
        return null;
    }

    public void e(int currentPage) {
        //do nothing
    }

    public void i() {
        //do nothing
    }

    public void b(Rectangle selection) {
        //do nothing
    }

    public void a(boolean state) {
        //do nothing
    }

    public void b(boolean state) {
        //do nothing
    }

    /**
     * Unsupported here; callers get an UnsupportedOperationException whose message is z[1].
     */
    public void a(Pane cover, org.jpedal.objects.acroforms.FormObject formObject, org.jpedal.text.TextSelection textSelection) {
        throw new UnsupportedOperationException(z[1]);
    }

    public Rectangle h() {

        throw new UnsupportedOperationException(z[0]);
    }

    public int[] c() {

        throw new UnsupportedOperationException(z[3]);
    }

    public void a(Graphics2D g2, org.jpedal.objects.acroforms.FormObject annot, org.jpedal.text.TextSelection currentSelection) {
        //do nothing
    }

    public void j() {
        //do nothing
    }

    public void a(int rotation) {
        //do nothing
    }

    public void k() {
    }

    /**
     * Always reports that the selection was not handled.
     */
    public boolean a(org.jpedal.display.DisplaySelection selection) {
        return false;
    }

    public void a(org.jpedal.display.DisplaySelection selection, boolean isFinished) {

    }

    public float n() {
        return 0;
    }

    public void a(int currentPage, Object oldSelections) {

    }

    /**
     * Returns a new zero-length array on each call.
     */
    public int[] m() {
        return new int[0];
    }

    public void a(Rectangle rectangle, Color highlight_colour, int previousPageCount, int page, int height) {

    }

    public void b(int[] highlights) {

    }

    public void a(int[] x_coord, int y_coord, int width, int height, int rotation) {

    }

    public void d() {
        //do nothing
    }

    /**
     * Unsupported, like the other methods that throw with a message taken from z.
     */
    public void a(Rectangle selection, boolean resetTo0) {
        throw new UnsupportedOperationException(z[2]);
    }

    public double a() {
        throw new UnsupportedOperationException(z[6]);
    }

    public void a(boolean flag, DisplayEvent event) {

    }

    public void e() {
        //do nothing
    }

    public void a(Graphics g1, float offset) {
        //do nothing
    }

    public Rectangle b() {

        throw new UnsupportedOperationException(z[7]);
    }

    public void g() {
        //do nothing
    }

    /**
     * The three int methods that follow all return 0 without reading their arguments.
     */
    public int d(int displayQuality) {
        return 0;
    }

    public int c(int startPage) {
        return 0;
    }

    public int a(int rotation, float newScaling) {
        return 0;
    }

    /**
     * Eight strings used as exception messages, status text and the layout constraint; they are
     * filled by the static block before any instance exists.
     */
    private static final String[] z;

    static {
        // The labelled outer loop makes one pass per slot. nextCase starts at -1, so the default
        // branch stores slot 0 and moves to slot 1 with case 0. Each later case stores its slot
        // and advances by one. Case 6 stores slot 7 and only then publishes the array as z.
        String[] decoded = new String[8];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        strings: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            // A small state machine drives each pass: state 0 runs the xor step and state 1 checks
            // whether pos has reached end.
            int state;
            //a string of one char is xored before its length is checked; an empty one is left as it is
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key repeats every five characters and is picked by pos % 5, so
                        // position 7 uses the case 2 key.
                        switch (pos % 5) {
                            case 0:
                                key = 41;
                                break;
                            case 1:
                                key = 15;
                                break;
                            case 2:
                                key = 126;
                                break;
                            case 3:
                                key = 40;
                                break;
                            default:
                                key = 14;
                                break;
                        }
                        // Each char is xored with the chosen key and cast back to char, rewriting
                        // the buffer in place.
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    // Once pos reaches end, the rewritten buffer becomes a String, and interning
                    // it lets equal texts share one instance.
                    String text = new String(buffer).intern();
                    int last = end;
                    switch (currentCase) {
                        case 0:
                            target[slot] = text;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue strings;
                        case 1:
                            target[slot] = text;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue strings;
                        case 2:
                            target[slot] = text;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue strings;
                        case 3:
                            target[slot] = text;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextCase = 4;
                            continue strings;
                        case 4:
                            target[slot] = text;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextCase = 5;
                            continue strings;
                        case 5:
                            target[slot] = text;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextCase = 6;
                            continue strings;
                        case 6:
                            target[slot] = text;
                            // z is assigned only here, after all eight slots have been written.
                            z = decoded;
                            break strings;
                        default:
                            target[slot] = text;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue strings;
                    }
                }
                state = 0;
            }
        }
    }
}
