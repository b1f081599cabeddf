/*
 * Chooses a deserializer for an XMP DOM document by scanning the elements of one tag name in
 * document order and testing an attribute value of each for one of two prefixes. The first element
 * that matches either prefix decides: one prefix yields LayerDeserializer, the other
 * ObjectDeserializer, and a document with no match also gets ObjectDeserializer. Tag, attribute
 * and prefix names come from a string table decoded once at class load.
 */
package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmpFormatterFactory {
    public static NodeDeserializer getFormatterForDocument(Document xmpdoc) {
        NodeList nl = xmpdoc.getElementsByTagName(strings[4]);
        // Within one element the LayerDeserializer test runs first, so an element matching both
        // prefixes gives LayerDeserializer.
        for (int i = 0; i < nl.getLength(); ++i) {
            if (isDotImage(nl.item(i))) {
                return new LayerDeserializer();
            }

            if (isJoltImage(nl.item(i))) {
                return new ObjectDeserializer();
            }
        }
        return new ObjectDeserializer();
    }

    /**
     * Returns false when the node, its attribute map or the attribute named by entry 3 is absent;
     * otherwise it applies a case-sensitive startsWith to the value of the attribute named by
     * entry 2.
     */
    private static boolean hasAttributeWithPrefix(Node tag, String prefix) {
        if ((tag == null) || (tag.getAttributes() == null) || (tag.getAttributes().getNamedItem(strings[3])) == null) {
            return false;
        }
        String name = tag.getAttributes().getNamedItem(strings[2]).getNodeValue();
        if (name.startsWith(prefix)) {
            return true;
        }

        return false;
    }

    // the type name in the attribute hasAttributeWithPrefix reads, "" if there is none
    static String getTypeName(Node tag) {
        if ((tag == null) || (tag.getAttributes() == null) || (tag.getAttributes().getNamedItem(strings[2]) == null)) {
            return "";
        }
        return tag.getAttributes().getNamedItem(strings[2]).getNodeValue();
    }

    public static boolean isDotImage(Node tag) {
        return hasAttributeWithPrefix(tag, strings[0]);
    }

    public static boolean isJoltImage(Node tag) {
        return hasAttributeWithPrefix(tag, strings[1]);
    }

    private static final String[] strings;

    // Table of obfuscated string constants, decoded once at class load.
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[5];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // XORs each character with a repeating five-value key; the first
    // character is processed before the length is checked, so an empty
    // string is returned as it is.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 0)
            return value;
        int i = 0;
        do {
            int keyShort;
            // Same five-step cycling key as in DotImageXmpNodeData but with other values: index 6
            // uses 6 % 5 = 1, so key 59.
            switch (i % 5) {
                case 0:
                    keyShort = 99;
                    break;
                case 1:
                    keyShort = 59;
                    break;
                case 2:
                    keyShort = 16;
                    break;
                case 3:
                    keyShort = 69;
                    break;
                default:
                    keyShort = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyShort);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
