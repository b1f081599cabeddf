package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Represents a PdfObject
 *
 */
@AtalaInternal
public abstract class PdfObject
{
    /**
     * Gets the object's type
     * @return The Object's type
     */
    public abstract ObjectType getType();

    /**
     * Converts a tokenType to an object
     * @param token Our token object
     * @return The given PdfObject
     */
    public static PdfObject fromToken(PdfToken token)
    {
        return fromToken(token, PdfContext.getProcs());
    }

    public static PdfObject fromToken(PdfToken token, ObjectResolver resolver) {
        switch (token.getTokenType()) {
            case NUMBER:
                // NB: this could be an integer or double
                if (token.getText().indexOf('.') >= 0) {
                    double val = Double.parseDouble(token.getText());
                    return new PdfNumber(val);
                } else {
                    // offsets and lengths may pass 2^31: parse as long, keep int when it fits
                    long val = Long.parseLong(token.getText());
                    return val == (int) val ? new PdfNumber((int) val) : new PdfNumber((double) val);
                }

            case NAME:
                return PdfName.fromString(token.getText().substring(1));

            case STRING:
                return new PdfLiteralString(token.getText().substring(1, token.getText().length() - 1));

            case HEX_ARRAY:
                return new PdfHexString(token.getText().substring(1, token.getText().length() - 1));

            case WORD:
            case L_BRACKET:
            case R_BRACKET:
            case DICT_BEGIN:
            case DICT_END:
            case L_BRACE:
            case R_BRACE:
                // could be boolean or reference
                if (token.getText().equals(strings[1]) || token.getText().equals(strings[0])) {
                    return new PdfBoolean(token.getText().charAt(0) == 't');
                } else {
                    return resolver.get(token.getText());
                }

            default:
                return null;
        }
    }
    private static final String[] strings;

    static {
        String[] out = new String[2];
        String[] in = out;
        // the first pass goes through the default branch and fills index 0
        int len = -2;
        int idx = 0;
        String result = "";
        decode:
        while (true) {
            len += 1;
            String item = result;
            char[] chars = item.toCharArray();
            int count = chars.length;
            int i = 0;
            // the length is checked before each character is decoded
            while (count > i) {
                int mask = 0;
                switch (i % 5) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[i] ^= mask;
                i += 1;
            }
            result = new String(chars);
            result = result.intern();
            switch (len) {
                case 0:
                    out[idx] = result;
                    strings = out;
                    break decode;
                default:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 1;
                    result = "";
                    break;
            }
        }
    }
}
