package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.TrueTypeFontData;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfType0FontResource extends PdfFontResource {
    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", "", "", "", ""};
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
                    key = 50;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * <p>Loads internal data from font resource.</p>
     * @param cfDict ResourceEntry containing font resource.
     * @param key key of the font entry.
     */
    public PdfType0FontResource(PdfDocument document, ResourceEntry cfDict, String key) {
        CryptFilterDictionary cryptFilterDict = TypeCast.as(cfDict.getResourceClass(ResourceKey.FONT), CryptFilterDictionary.class);
        if (cryptFilterDict == null) {
            throw new PdfException(MESSAGES[4]);
        }

        CryptFilterDictionary cidFontDict = TypeCast.as(cryptFilterDict.getExtraEntries().get("" + key), CryptFilterDictionary.class);
        CryptFilterDictionary trueTypeFontStreamDict = TypeCast.as(cryptFilterDict.getExtraEntries().get("" + key), CryptFilterDictionary.class);

        if (cidFontDict != null) {
            loadCidMetrics(cidFontDict);
            if (trueTypeFontStreamDict != null) {
                attachTrueTypeFont(trueTypeFontStreamDict);
            }
        } else if (trueTypeFontStreamDict != null) {
            loadSimpleMetrics(trueTypeFontStreamDict);
        } else {
            CryptFilterDictionary invalidResource = TypeCast.as(cryptFilterDict.getExtraEntries().get(key), CryptFilterDictionary.class);
            if (invalidResource != null) {
                rejectEntry(invalidResource);
            } else {
                throw new PdfException(MESSAGES[3] + key);
            }
        }
    }

    /**
     * <p>Loads PdfNonStreamCIDFontMetrics object from type 0 font dictionary(cid).</p>
     * @param cfEntry CryptFilterDictionary with font metrics data.
     */
    private void loadCidMetrics(CryptFilterDictionary cfEntry) {
        Type0Font font = TypeCast.as(cfEntry, Type0Font.class);
        if (font == null) {
            throw new PdfException(MESSAGES[2] + cfEntry.getClass().getName());
        }

        setMetrics(new PdfNonStreamCIDFontMetrics(font));
    }

    /**
     * <p>Loads any embedded font data for the PdfNonStreamCIDFontMetrics class.</p>
     * @param cfEntry CryptFilterDictionary with the embedded font data.
     */
    private void attachTrueTypeFont(CryptFilterDictionary cfEntry) {
        TrueTypeFontData fontDesc = TypeCast.as(cfEntry, TrueTypeFontData.class);
        if (fontDesc == null) {
            return;
        }

        PdfNonStreamCIDFontMetrics metricsDescendant =
                TypeCast.as(getMetrics(), PdfNonStreamCIDFontMetrics.class);
        if (metricsDescendant != null) {
            metricsDescendant.getFontHolder().setTTFont(fontDesc);
        }
    }

    /**
     * <p>Loads TrueTypeFontMetrics object from a TrueType font entry.</p>
     * @param cfEntry entry with the TrueType font data.
     */
    private void loadSimpleMetrics(CryptFilterDictionary cfEntry) {
        TrueTypeFontData fontDesc = TypeCast.as(cfEntry, TrueTypeFontData.class);
        if (fontDesc == null) {
            throw new PdfException(MESSAGES[1] + cfEntry.getClass().getName());
        }

        setMetrics(new TrueTypeFontMetrics(fontDesc));
    }

    /**
     * <p>Stops font loading for an entry of unsupported type.</p>
     * @param cfEntry CryptFilterDictionary retrieved from the font dictionary.
     */
    private void rejectEntry(CryptFilterDictionary cfEntry) {
        throw new PdfException(MESSAGES[0] + cfEntry.getClass().getName());
    }
}
