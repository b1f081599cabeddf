/*
 * Reads the name records of a TrueType file on disk and turns them into a FontInfo. It returns
 * null when the file is missing, cannot be parsed, throws an IOException, or yields no font name
 * or no family. The stored full name is used when present; otherwise the name is built from family
 * and subfamily. The subfamily is left off when it is absent or equals SKIPPED_SUBFAMILY. The
 * stream is closed in the finally block on every path that opened it.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFileParser;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

/**
 * Implementation of FontInfoProvider for true type fonts
 */
public class TTFontInfoProvider implements FontInfoProvider {
    /**
     * Subfamily value that is not appended to the family when a font name must be built.
     */
    private static final String SKIPPED_SUBFAMILY;

    static {
        SKIPPED_SUBFAMILY = decode("");
    }

    // reverses the XOR encoding of the stored text; an empty string is
    // returned as it is
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 0)
            return encoded;
        int index = 0;
        do {
            int key;
            // The key repeats every five positions.
            switch (index % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

/**
 Tries to return the font info from a .ttf file.
 @see com.ixleza.fonts.FontInfoProvider#getInfo(String)
 */
@Override
public FontInfo getInfo(String path) {
        FileImageInputStream ttfFile = null;
        try {
        File file;
        file = new File(path);
        // Checked before opening, so a missing path returns null without throwing.
        if (file.exists() == false) {
        return null;
        }
        ttfFile = new FileImageInputStream(file);
        TrueTypeFileParser tt = new TrueTypeFileParser();
        if (tt.parse(ttfFile) == false) {
        return null;
        }

        String fontName = null;
        String fontFamily = null;
        String fontStyle = null;
        String fontPSName = null;

        fontFamily = tt.getFontFamily() != null? tt.getFontFamily().value : null;
        fontStyle = tt.getFontSubfamily() != null? tt.getFontSubfamily().value : null;

        // Without a full name, family "Sans" and subfamily "Bold" give "Sans Bold"; with no family
        // the name stays null.
        if (tt.getFontFullName() == null) {
        if (fontFamily != null) {
        if ((fontStyle == null) || (fontStyle.equals(SKIPPED_SUBFAMILY))) {
        fontName = fontFamily;
        } else {
        fontName = fontFamily + " " + fontStyle;
        }
        }

        } else {
        fontName = tt.getFontFullName().value;
        }
        fontPSName = tt.getFontPostScriptNameRecord() != null? tt.getFontPostScriptNameRecord().value : null;
        // A file that has a full name but no family name is also rejected.
        if ((fontName == null) || (fontFamily == null)) {
        return null;
        }

        // Style and PostScript name may be null here.
        return new FontInfo(fontName, fontFamily, fontStyle, fontPSName, FontSpecies.TRUE_TYPE, path);
        } catch (IOException e) {
        return null;
        } finally {
        // Close errors are ignored so that the result already computed is still returned.
        try {
        if (ttfFile != null) {
        ttfFile.close();
        }
        } catch (IOException e) {
        // probably okay to do nothing here
        }
        }
        }
        }
