package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * A basic implementation of a FontBuilder.
 */
public class BasicFontBuilder implements FontBuilder {
    private ArrayList<Font> fonts = new ArrayList<Font>();

    /**
     * Build the specified font.
     * @param   fontFamily      The font family of the desired font.
     * @param   size            The size of the font.
     * @param   styles          The styles of the desired font.
     * @return  An instance of the created font.
     * @throws  OcrException if the font cannot be built.
     */
    @Override
    public Font buildFont(FontFamily fontFamily, float size, EnumSet<FontStyle> styles) throws OcrException {
        int len = fonts.size();
        for (int i = 0; i < len; ++i) {
            Font font = fonts.get(i);
            boolean isFamily = font.getFontFamily().equals(fontFamily);
            boolean isSize = font.getSize() == size;
            boolean isStyle = font.getStyle().equals(styles);
            if (isFamily && isSize && isStyle)
                return font;
        }

        String filePath = null;
        Font f = null;

        try {
            size = (size > 0) ? size : Math.max(1.0f, size);
            filePath = FontFinder.getDefaultFontFinder().findFont(fontFamily, styles);
            if (filePath == null) throw new OcrException(strings[1] + fontFamily.getName() + " " + styles.toString());
            f = new Font(fontFamily, size, styles, filePath);
        }
        catch (IllegalArgumentException iae) {
            throw new OcrException(strings[0] + fontFamily.toString() + strings[2] + size + strings[3] + styles.toString());
        }
        if (f != null)
            fonts.add(f);
        return f;
    }

    /**
     * Clears the list of built fonts.
     */
    @Override
    public void clear() {
        fonts.clear();
    }

    /**
     * Gets all the currently known fonts that have been built.
     * @return  An array of the currently known built fonts.
     */
    public final Font[] getFonts() {
        return fonts.toArray(new Font[fonts.size()]);
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // tests the length first: an empty string has nothing to unmask
            while (position < chars.length) {
                int mask;
                switch (position % 5) {
                    case 0: mask = 55; break;
                    case 1: mask = 43; break;
                    case 2: mask = 66; break;
                    case 3: mask = 97; break;
                    default: mask = 51; break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
