/*
 * Turns an IOException into a PdfException whose message joins table text, a context string and
 * the original exception's message. Both methods always throw and never return normally, and since
 * neither declares a throws clause, PdfException must be unchecked.
 */
package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfExceptions {
    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XORs each character with a five-value key cycle.
    private static String decode(String encrypted) {
        char[] encryptedText = encrypted.toCharArray();
        for (int i = 0; i < encryptedText.length; i = i + 1) {
            switch (i % 5) {
                case 0:
                    encryptedText[i] = (char) (encryptedText[i] ^ 15);
                    break;
                case 1:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'j');
                    break;
                case 2:
                    encryptedText[i] = (char) (encryptedText[i] ^ 16);
                    break;
                case 3:
                    encryptedText[i] = (char) (encryptedText[i] ^ 23);
                    break;
                default:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'w');
                    break;
            }
        }
        return new String(encryptedText).intern();
    }

    public static void exception(String context, IOException e) {
        // The message order is entry 2, then the context, then entry 1, then e.getMessage().
        // String concatenation writes a null context or a null message as "null".
        String msg = strings[2] + context + strings[1] + e.getMessage();
        throw new PdfException(msg);
    }

    public static void exception(IOException e) {
        // Uses table entry 0 as the context when the caller gives none.
        exception(strings[0], e);
    }
}
