/*
 * Writes PDF-style text to an ImageOutputStream and keeps an indent level, so nested output can be
 * laid out in readable lines. Each print overload formats its value with one of the MESSAGES
 * format strings and passes the text to print(String), which writes the characters straight to the
 * stream. The println overloads also write indentSize times indentLevel spaces right after the
 * line ending, so the indent is already in place before the next content is printed. The
 * atLineStart flag records whether the last call ended a line, and printNewlineIfNotPrevious reads
 * it to avoid writing a second line ending.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class IndentedPdfWriter {

    /**
     * Format strings and messages are indexed by position (for example 5 for int, 14 for double,
     * 18 for a bare line ending), so reordering this array changes what every overload writes.
     */
    private final static String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
    };

    private int indentLevel = 0;
    /**
     * Spaces per indent level; with the default of 3, level 2 gives 6 spaces after each line
     * ending.
     */
    private int indentSize = 3;
    ImageOutputStream stream;
    /**
     * Set true only by the println family and false by the typed print overloads; print(String)
     * leaves it unchanged.
     */
    private boolean atLineStart = false;

    // Strings are stored XOR-encoded with a five-step repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Writes each char through ImageOutputStream.write(int), which keeps only the low eight bits,
     * so characters above 255 lose their high bits.
     */
    private void writeChars(ImageOutputStream s, String source, int start, int length) throws IOException {
        while (length-- > 0) {
            s.write(source.charAt(start++));
        }
    }

    public IndentedPdfWriter(ImageOutputStream underlyingOutput) {
        stream = underlyingOutput;
    }

    /**
     * The encoder is ignored, so both constructors behave the same.
     */
    public IndentedPdfWriter(ImageOutputStream underlyingOutput, CharsetEncoder chenc) {
        //  chenc is not used here.
        stream = underlyingOutput;
    }

    public void flush() throws IOException {
    }

    /**
     * Picks MESSAGES[2] for true and MESSAGES[0] for false and puts the choice into the
     * MESSAGES[1] format.
     */
    public void print(boolean b) throws IOException {
        print(String.format(MESSAGES[1], b ? MESSAGES[2]
                : MESSAGES[0]));
        atLineStart = false;
    }

    public void print(char[] chars) throws IOException {
        print(new String(chars));
        atLineStart = false;
    }

    public void print(char c) throws IOException {
        print(String.format(MESSAGES[17], c));
        atLineStart = false;
    }

    public void print(double d) throws IOException {
        print(String.format(MESSAGES[14], d));
        atLineStart = false;
    }

    public void print(float f) throws IOException {
        // Widened to double so a float is formatted exactly like print(double).
        print((double) f);
        atLineStart = false;
    }

    public void printf(String format, Object... args) throws IOException {
        print(String.format(format, args));
        atLineStart = false;
    }

    public void print(int i) throws IOException {
        print(String.format(MESSAGES[5], i));
        atLineStart = false;
    }

    public void print(long l) throws IOException {
        print(String.format(MESSAGES[19], l));
        atLineStart = false;
    }

    public void print(Object o) throws IOException {
        // Calls toString() directly, so a null argument throws NullPointerException.
        print(String.format(MESSAGES[12], o.toString()));
        atLineStart = false;
    }

    /**
     * Prevents an empty line when the caller is unsure whether a line ending was already written.
     */
    public void printNewlineIfNotPrevious() throws IOException {
        if (atLineStart) {
            return;
        } else {
            println();
        }
    }

    /**
     * The indent is written after the line ending, so it becomes the prefix of the next line
     * rather than the end of this one.
     */
    public void println() throws IOException {
        print(MESSAGES[18]);
        writeIndent();
        atLineStart = true;
    }

    public void println(boolean b) throws IOException {
        print(String.format(MESSAGES[11], b ? MESSAGES[9]
                : MESSAGES[10]));
        atLineStart = true;
        writeIndent();
    }

    public void println(char[] chars) throws IOException {
        print(new String(chars));
        // Ends the line through println(), so it uses MESSAGES[18] as its line ending, while
        // println(String) uses MESSAGES[15].
        println();
        atLineStart = true;
    }

    public void println(char c) throws IOException {
        print(String.format(MESSAGES[4], c));
        atLineStart = true;
        writeIndent();
    }

    public void println(double d) throws IOException {
        print(String.format(MESSAGES[3], d));
        atLineStart = true;
        writeIndent();
    }

    public void println(float f) throws IOException {
        // The flag is already set by println(double), so the next line only restates it.
        println(((double) f));
        atLineStart = true;
    }

    public void println(int i) throws IOException {
        print(String.format(MESSAGES[6], i));
        writeIndent();
        atLineStart = true;
    }

    public void println(long l) throws IOException {
        print(String.format(MESSAGES[16], l));
        writeIndent();
        atLineStart = true;
    }

    public void println(Object o) throws IOException {
        print(String.format(MESSAGES[8], o.toString()));
        writeIndent();
        atLineStart = true;
    }

    public void println(String s) throws IOException {
        print(s);
        print(MESSAGES[15]);
        writeIndent();
        atLineStart = true;
    }

    /**
     * Decrements before writing the line ending, so the new, smaller indent applies to the next
     * line: with size 3 at level 2, the next line starts with 3 spaces instead of 6.
     */
    public void printlnExdent() throws IOException {
        exdent();
        println();
        atLineStart = true;
    }

    public void printlnExdent(boolean b) throws IOException {
        exdent();
        println(b);
        atLineStart = true;
    }

    public void printlnExdent(char[] chars) throws IOException {
        exdent();
        println(chars);
        atLineStart = true;
    }

    public void printlnExdent(char c) throws IOException {
        exdent();
        println(c);
        atLineStart = true;
    }

    public void printlnExdent(double d) throws IOException {
        exdent();
        println(d);
        atLineStart = true;
    }

    public void printlnExdent(float f) throws IOException {
        exdent();
        println(f);
        atLineStart = true;
    }

    public void printlnExdent(int i) throws IOException {
        exdent();
        println(i);
        atLineStart = true;
    }

    public void printlnExdent(long l) throws IOException {
        exdent();
        println(l);
        atLineStart = true;
    }

    public void printlnExdent(Object o) throws IOException {
        exdent();
        println(o);
        atLineStart = true;
    }

    public void printlnExdent(String s) throws IOException {
        exdent();
        println(s);
        atLineStart = true;
    }

    /**
     * Writes the string without touching atLineStart or adding indentation; a null string throws
     * NullPointerException.
     */
    public void print(String s) throws IOException {
        writeChars(stream, s, 0, s.length());
    }

    private void writeIndent() throws IOException {

        // A level of 0 or a size of 0 gives an empty builder, and nothing is written.
        StringBuilder s = new StringBuilder(indentSize * indentLevel);
        for (int i = 0; i < indentSize * indentLevel; i++) {
            s.append(' ');
        }

        try {
            String bytes = s.toString();
            writeChars(stream, bytes, 0, bytes.length());
        } catch (CharacterCodingException cce) {
            // CharacterCodingException is an IOException subclass and is turned into an unchecked
            // PdfException here, while other IOExceptions propagate unchanged.
            throw new PdfException(cce.getMessage());
        }
    }

    /**
     * No upper bound is checked; each call should be matched later by an exdent or printlnExdent.
     */
    public void indent() {
        indentLevel++;
    }

    public void exdent() {
        // The level is decremented first, and a negative result throws PdfException, so the level
        // stays at -1 after the exception.
        indentLevel--;
        if (indentLevel < 0) {
            throw new PdfException(MESSAGES[7]);
        }
    }

    public final int getIndentSize() {
        return indentSize;
    }

    public final void setIndentSize(int value) {
        // Zero is accepted and turns indentation off; only negative sizes are rejected.
        if (value < 0) {
            throw new IllegalArgumentException(MESSAGES[13]);
        }
        indentSize = value;
    }

    public ImageOutputStream getBaseStream() {
        return stream;
    }
}
