/*
 * Computes glyph widths for a Type0 font from its single descendant CID font. The constructor
 * requires exactly one descendant, which must be a CIDFont with a font descriptor. It copies
 * ascent, descent, leading and bounding box from that descriptor into the base metrics and wraps
 * the Type0 font in a new FontHolder. getCharMetrics treats the char as a CID code and starts from
 * the descendant's default width. It then scans the W array for an entry covering that code and
 * maps the resulting width vector through the caller's transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.CIDFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.products.AtalaInternal;

/**
 * <p>A font metrics wrapper. To get, for instance, the width of a char, specify the
 * desired char, as well as a transform that will provide the desired scaling and
 * positioning info.</p>
 * <p>This class wraps the CIDFont object.</p>
 */
public class PdfNonStreamCIDFontMetrics extends PdfFontMetrics {
    /**
     * Kept so the constructor can hand it to the FontHolder; widths are read from descendantFont
     * instead.
     */
    private Type0Font type0Font;
    private CIDFont descendantFont;

    FontDescriptor fontDescriptor;

    /**
     * Exception texts used by the constructor: slot 0 for a descendant of the wrong type, 1 for a
     * missing descriptor, 2 for a wrong descendant count.
     */
    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", "", ""};
        MESSAGES = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            MESSAGES[index] = decode(encoded[index]);
        }
    }

    // reverses the XOR encoding of the stored texts; an empty text is
    // returned as it is
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 0)
            return encoded;
        int index = 0;
        do {
            int key;
            // The key repeats every five positions, so position 0 and position 5 use the same key.
            switch (index % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    protected PdfPoint getCharMetrics(char theChar, PdfTransform characterTransform) {
        // W holds entries of two forms, "start [w0 w1 ...]" for consecutive codes and "first last
        // w" for a range sharing one width. For W = [10, [500, 600], 20, 25, 700]: code 11 gives
        // 600 from the array, code 22 gives 700 from the range, and code 5 stops at the first
        // start code and keeps DW.
        int charCode = toCharCode(theChar);

        // first set to default width, then iterate array to correct char width
        PdfPoint widthVector = new PdfPoint(descendantFont.getDW(), 0.0);
        // With no W array every code gets DW.
        if (descendantFont.getW() != null) {
            int currentElement = 0;
            int size = descendantFont.getW().size();
            try {
                while (currentElement < size) {
                    int currentCharCode = ((Number) descendantFont.getW().get(currentElement++)).intValue();

                    // Stopping here assumes entries are sorted by ascending start code; no later
                    // entry can then cover a smaller code.
                    if (charCode < currentCharCode) {
                        break;
                    }
                    // A start code with nothing after it ends the scan, because the loop condition
                    // then fails.
                    if (currentElement >= size) {
                        continue;
                    }
                    Object element = descendantFont.getW().get(currentElement++);

                    if ((element instanceof PdfArray)
                            || (element instanceof int[])
                            || (element instanceof Object[])) {

                        // Only the cast that matches the element's actual type is non-null, so
                        // exactly one of the three branches below can apply.
                        PdfArray widths = TypeCast.as(element, PdfArray.class);
                        int[] intWidths = TypeCast.as(element, int[].class);
                        Object[] objectWidths = TypeCast.as(element, Object[].class);
                        if (widths != null
                                && charCode >= currentCharCode
                                && charCode < currentCharCode + widths.size()) {

                            widthVector = new PdfPoint(((Number) widths.get(charCode - currentCharCode)).doubleValue(), 0.0);
                            break;
                        }
                        else if (intWidths != null
                                && charCode >= currentCharCode
                                && charCode < currentCharCode + intWidths.length) {

                            widthVector = new PdfPoint(intWidths[charCode - currentCharCode], 0.0);
                            break;
                        } else if (objectWidths != null
                                && charCode >= currentCharCode
                                && charCode < currentCharCode + objectWidths.length) {

                            widthVector = new PdfPoint(((Number) objectWidths[charCode - currentCharCode]).doubleValue(), 0.0);
                            break;
                        }
                    } else if (element instanceof Number) {
                        // For the range form, the element read after the start code is the last
                        // code of the range, and the next element is the shared width.
                        int endRange = ((Number) element).intValue();

                        if (currentElement < size) {
                            double charWidth = ((Number) descendantFont.getW().get(currentElement++)).doubleValue();

                            // The range is inclusive at both ends, unlike the array form, whose
                            // end is exclusive.
                            if ((charCode >= currentCharCode) && (charCode <= endRange)) {
                                widthVector = new PdfPoint(charWidth, 0.0);
                                break;
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                // malformed width entries leave the width found so far
            }
        }

        // Per the PDF format, W and DW are in thousandths of text space; the caller's transform
        // applies the size and position.
        return characterTransform.transform(widthVector);
    }

    /**
     * The char's numeric value is used as the CID unchanged, so only codes 0 to 65535 can be
     * looked up.
     */
    private int toCharCode(char theChar) {
        // the passed character should hold the char code.
        return theChar;
    }

    private FontHolder fontHolder;

    @AtalaInternal
    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(FontHolder holder) {
        fontHolder = holder;
    }

    /**
     * <p>Creates a font metrics wrapper from an existing Type0 font.</p>
     * @param font Type0 font source
     */
    public PdfNonStreamCIDFontMetrics(Type0Font font) {
        type0Font = font;
        // A missing array and a count other than one are rejected with the same message.
        if ((type0Font.getDescendantFonts() == null)
                || (type0Font.getDescendantFonts().size() != 1)) {
            throw new PdfException(MESSAGES[2]);
        } else {
            descendantFont = TypeCast.as(type0Font.getDescendantFonts().get(0), CIDFont.class);
            if (descendantFont == null) {
                throw new PdfException(MESSAGES[0] + font.getDescendantFonts().get(0).getClass().getName());
            }
        }

        fontDescriptor = descendantFont.getFontDescriptor();
        if (fontDescriptor == null) {
            throw new PdfException(MESSAGES[1]);
        }
        this.setAscent(fontDescriptor.getAscent());
        this.setDescent(fontDescriptor.getDescent());
        this.setLeading(fontDescriptor.getLeading());
        // Bounds are built from the bounding box's lower-left corner plus its width and height.
        this.setFontBounds(new PdfBounds(fontDescriptor.getFontBBox().getMinX(),
                fontDescriptor.getFontBBox().getMinY(),
                fontDescriptor.getFontBBox().getWidth(),
                fontDescriptor.getFontBBox().getHeight()));

        // The holder starts with the Type0 font only; further font data can be set on it later
        // through getFontHolder.
        this.setFontHolder(new FontHolder());
        getFontHolder().setType0Font(type0Font);
    }
}
