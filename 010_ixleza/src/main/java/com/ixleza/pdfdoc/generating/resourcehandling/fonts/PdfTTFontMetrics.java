/*
 * Builds font metrics from a TrueType file read through an ImageInputStream. The constructor
 * rewinds the stream, parses it into a TrueTypeFile and rewinds it again, so a later reader starts
 * from the beginning. Parsing converts head, OS/2 and post table values into PDF font-space units
 * for ascent, descent, leading, italic angle and bounds, and records the first and last char
 * index. getCharMetrics asks the parsed file for each char's width and maps it through the
 * caller's transform. IOExceptions during parsing are passed to PdfExceptions.exception with the
 * first message text.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFile;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class PdfTTFontMetrics extends PdfFontMetrics {
    TrueTypeFile trueTypeFile;
    /**
     * Char code range taken from the OS/2 table's first and last char index fields during parsing.
     */
    int firstCharIndex;
    int lastCharIndex;

    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", ""};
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
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public PdfTTFontMetrics(ImageInputStream ttFile) {
        try {
            // Parsing reads from absolute offsets, so the stream must start at 0 whatever the
            // caller's position was.
            ttFile.seek(0);
            parseFont(ttFile);
            ttFile.seek(0);
        } catch (IOException ex) {
            PdfExceptions.exception(MESSAGES[0], ex);
        }

        this.setFontHolder(new FontHolder());
    }

    @Override
    protected PdfPoint getCharMetrics(char theChar, PdfTransform t) {
        // Relies on trueTypeFile having been set by parseFont in the constructor.
        double w = trueTypeFile.pdfFontSpaceCharWidth(theChar);
        return t.transform(new PdfPoint(w, 0.0));
    }

    private void parseFont(ImageInputStream is) throws IOException {
        if (is == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        trueTypeFile = new TrueTypeFile(is);
        // Ascent and descent come from the head table's yMax and yMin, the extremes of all glyphs.
        this.setAscent(trueTypeFile.toPdfFontSpaceUnits(this.trueTypeFile.getHead().yMax));
        this.setDescent(trueTypeFile.toPdfFontSpaceUnits(this.trueTypeFile.getHead().yMin));
        this.setLeading(this.trueTypeFile.toPdfFontSpaceUnits(this.trueTypeFile.getOs2().sTypoLineGap));
        this.setItalicAngle(trueTypeFile.getPost().toDoubleItalicAngle());

        // Rounds to the nearest whole degree; for example -11.7 becomes -12.
        this.setItalicAngle(Math.round(this.getItalicAngle()));

        // Width and height are subtracted in font units before conversion; for example xMin -100
        // and xMax 900 give 1000 font units.
        this.setFontBounds(new PdfBounds(trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().xMin), trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().yMin), trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().xMax - trueTypeFile.getHead().xMin), trueTypeFile.toPdfFontSpaceUnits(trueTypeFile.getHead().yMax - trueTypeFile.getHead().yMin)));

        firstCharIndex = trueTypeFile.getOs2().usFirstCharIndex;
        lastCharIndex = trueTypeFile.getOs2().usLastCharIndex;
    }

    private double italicAngle;

    public final double getItalicAngle() {
        return italicAngle;
    }

    public final void setItalicAngle(double value) {
        italicAngle = value;
    }

    private FontHolder fontHolder;

    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(FontHolder value) {
        fontHolder = value;
    }

    /**
     * Gets the truetype file data
     */
    public final TrueTypeFile getTrueTypeFilePackage() {
        return this.trueTypeFile;
    }
}
