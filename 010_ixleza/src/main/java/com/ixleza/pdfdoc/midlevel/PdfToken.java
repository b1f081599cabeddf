/*
 * Represents one lexical token of PDF syntax: its source offset, its decoded text, and a category.
 * The constructor classifies the raw text first and then, only for names, replaces #xx hex
 * escapes, so getText returns decoded name text while other tokens keep their raw text.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken {

    private static final String HEX_PREFIX = decode("");

    private String text;
    long offset;
    TokenType tokenType;

    // Strings are stored XOR-encoded with a five-step repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PdfToken(long offset, String text) {
        this.offset = offset;
        this.tokenType = classify(text);
        this.text = unescapeName(tokenType, text);
    }

    /**
     * Example: "/A#20B" becomes "/A B"; the leading '/' is kept, and a '#' without two valid hex
     * digits after it is kept literally.
     */
    private static String unescapeName(TokenType tt, String nameToken) {
        if (tt != TokenType.NAME) {
            return nameToken;
        } else {
            StringBuilder nameBuilder = new StringBuilder();
            for (int i = 0; i < nameToken.length(); i++) {
                char c = nameToken.charAt(i);
                if (c == '#') {
                    // Only decodes when two characters follow the '#', so that charAt(i + 2) stays
                    // in range.
                    if (i < (nameToken.length() - 2)) {
                        Byte nextChar = PdfHexString.hexToByte(nameToken.charAt(i + 1), nameToken.charAt(i + 2));
                        if (nextChar != null) {
                            // Skips the two hex digits just consumed; the loop increment then
                            // moves past the '#'.
                            i += 2;
                            nameBuilder.append((char) (nextChar.byteValue() & 0xFF));
                        } else {
                            nameBuilder.append('#');
                        }
                    } else {
                        nameBuilder.append('#');
                    }
                } else {
                    nameBuilder.append(c);
                }
            }

            return nameBuilder.toString();
        }
    }

    /**
     * Looks only at the first characters of the text; anything not matched below stays WORD. Empty
     * text throws StringIndexOutOfBoundsException at charAt(0).
     */
    private static TokenType classify(String tokenText) {
        TokenType tt = TokenType.WORD;

        char cfirst = tokenText.charAt(0);
        if (cfirst == '%') {
            tt = TokenType.COMMENT;
        } else if (cfirst == '(') {
            tt = TokenType.STRING;
        } else if (cfirst == '<') {
            if (tokenText.equals(HEX_PREFIX)) {
                tt = TokenType.HEX_ARRAY;
            } else if (tokenText.length() == 2 || tokenText.length() > 2 && tokenText.charAt(2) == '<') {
                tt = TokenType.DICT_BEGIN;
            } else if (tokenText.length() == 1) {
                tt = TokenType.L_ANGLE;
            } else {
                tt = TokenType.HEX_ARRAY;
            }
        } else if (cfirst == '/') {
            tt = TokenType.NAME;
        } else if (cfirst == '[') {
            tt = TokenType.L_BRACKET;
        } else if (cfirst == ']') {
            tt = TokenType.R_BRACKET;
        } else if (cfirst == '{') {
            tt = TokenType.L_BRACE;
        } else if (cfirst == '}') {
            tt = TokenType.R_BRACE;
        } else if (cfirst == '>' && tokenText.length() == 1) {
            tt = TokenType.R_ANGLE;
        } else if (cfirst == '>' && tokenText.length() == 2 && tokenText.charAt(1) == '>') {
            tt = TokenType.DICT_END;
        } else if (Character.isDigit(cfirst) || (cfirst == '.' || cfirst == '+' || cfirst == '-')
                && (tokenText.length() > 1 && Character.isDigit(tokenText.charAt(1))
                ||
                tokenText.length() > 2 && cfirst != '.' && tokenText.charAt(1) == '.' && Character.isDigit(tokenText.charAt(2)))) {
            tt = TokenType.NUMBER;
        }

        return tt;
    }

    public final String getText() {
        return text;
    }


    public final long getOffset() {
        return offset;
    }

    public final TokenType getTokenType() {
        return tokenType;
    }

    @Override
    public String toString() {
        return text;
    }
}
