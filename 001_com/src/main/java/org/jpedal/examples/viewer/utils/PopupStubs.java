package org.jpedal.examples.viewer.utils;

import org.jpedal.DisplayController;
import org.jpedal.gui.GuiHost;
import org.jpedal.objects.PdfObjectContext;
import org.jpedal.examples.viewer.objects.ViewerObject;
import org.jpedal.examples.viewer.gui.popups.ConfirmPopup;
import org.jpedal.examples.viewer.gui.popups.SearchPopup;
import org.jpedal.examples.viewer.gui.popups.PrintPopup;
import org.jpedal.examples.viewer.gui.popups.ThumbnailPopup;
import org.jpedal.examples.viewer.gui.popups.TextPopup;
import org.jpedal.examples.viewer.gui.popups.LayoutPopup;
import org.jpedal.examples.viewer.gui.popups.ImagePopup;
import org.jpedal.examples.viewer.gui.popups.NavigationPopup;
import org.jpedal.examples.viewer.gui.popups.BookmarkPopup;
import org.jpedal.examples.viewer.gui.popups.AnnotationPopup;

/**
 * Placeholder popup methods; each one fails with an AssertionError
 */
public class PopupStubs {

    public final static boolean ENABLED = true;

    /**
     * All three arguments are ignored, so instances carry no state and every behaviour lives in
     * the static members.
     */
    public PopupStubs(GuiHost gui, String upArrow, DisplayController decode_pdf) {

    }

    public static void denyString(String value) {
        // The index differs per method, so the text of the thrown error shows which entry point
        // was reached.
        throw new AssertionError(messages[3]);
    }

    public static void denyZoomPopup(ConfirmPopup zoomPopup) {
        throw new AssertionError(messages[1]);
    }

    public static void denyNavigationPopup(int font_size, PdfObjectContext file, NavigationPopup nav) {
        throw new AssertionError(messages[13]);
    }

    public static void denyStringB(String liner) {
        throw new AssertionError(messages[2]);
    }

    public static void denyBookmarkPopup(int font_size, PdfObjectContext file, BookmarkPopup bookmark) {
        throw new AssertionError(messages[5]);
    }

    public static void denyViewerObject(ViewerObject moreInfo) {
        throw new AssertionError(messages[12]);
    }

    public static void denyAnnotationPopup(int font_size, PdfObjectContext self , AnnotationPopup ann) {
        throw new AssertionError(messages[4]);
    }

    public static void denyTextPopup(int font_size, PdfObjectContext file, TextPopup text) {
        throw new AssertionError(messages[9]);
    }

    public static void denyLayoutPopup(int font_size, PdfObjectContext file, LayoutPopup lay) {
        throw new AssertionError(messages[10]);
    }

    public static void denySearchPopup(int font_size, PdfObjectContext self, SearchPopup finder) {
        throw new AssertionError(messages[6]);
    }

    public static void denyPrintPopup(int font_size, PdfObjectContext file, PrintPopup printer) {
        throw new AssertionError(messages[0]);
    }

    public static void denyThumbnailPopup(int font_size, PdfObjectContext file, ThumbnailPopup thumbnails) {
        throw new AssertionError(messages[8]);
    }

    public static void denyImagePopup(int font_size, PdfObjectContext file , ImagePopup imagePopup) {
        throw new AssertionError(messages[7]);
    }

    /**
     * The String return type is never met, because the body always throws before returning.
     */
    public static String unsupportedValue() {
        throw new AssertionError(messages[11]);
    }

    /**
     * Nine consecutive values from 0 to 8, so each OPTION constant equals its position in that
     * run.
     */
    public static final int OPTION_ZERO = 0;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final int OPTION_FOUR = 4;
    public static final int OPTION_FIVE = 5;
    public static final int OPTION_SIX = 6;
    public static final int OPTION_SEVEN = 7;
    public static final int OPTION_EIGHT = 8;

    /**
     * All twelve NO_VALUE constants are -1, so comparing a value against one of them cannot tell
     * it apart from the others.
     */
    public static final int NO_VALUE_1 = -1;
    public static final int NO_VALUE_2 = -1;
    public static final int NO_VALUE_3 = -1;
    public static final int NO_VALUE_4 = -1;
    public static final int NO_VALUE_5 = -1;
    public static final int NO_VALUE_6 = -1;
    public static final int NO_VALUE_7 = -1;
    public static final int NO_VALUE_8 = -1;
    public static final int NO_VALUE_9 = -1;
    public static final int NO_VALUE_10 = -1;
    public static final int NO_VALUE_11 = -1;
    public static final int NO_VALUE_12 = -1;

    /**
     * Written once by the static block below and only read afterwards; valid indexes run from 0 to
     * encoded.length - 1.
     */
    private static final String[] messages;

    //decodes the stored message texts
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        messages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            // Each character is XORed with a key chosen by its position, cycling every five
            // characters; position 7 gives 7 % 5 = 2 and key 20. Applying the same key sequence a
            // second time restores the input, because XOR undoes itself.
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal texts share one String instance.
            messages[n] = new String(chars).intern();
        }
    }
}
