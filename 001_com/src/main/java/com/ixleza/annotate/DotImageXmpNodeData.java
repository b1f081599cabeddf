/*
 * Wraps one DOM node of an XMP tree, keeping its node name and the values of two of its
 * attributes, and resolves from them the Java class that the node's content maps to.
 * hasXmpNodeData lets a caller test a node before constructing, and the second constructor builds
 * the same data without a node. getClassForNode first tries fixed rules on the node name, then
 * falls back to a type string taken from the stored type or from assembly plus name. All attribute
 * and type names come from a string table built once when the class loads.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ClassNameMapper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

public class DotImageXmpNodeData {
    /**
     * A null tag throws; a node without an attribute map keeps only its name, with assembly and
     * type left at their empty defaults.
     */
    public DotImageXmpNodeData(Node tag) throws Exception {
        if (tag == null) {
            throw new Exception(strings[19]);
        }
        nodeName = tag.getNodeName();
        if (tag.getAttributes() == null) {
            return;
        }
        Node t = tag.getAttributes().getNamedItem(strings[20]);
        if (t != null) {
            assembly = t.getNodeValue();
        }
        t = tag.getAttributes().getNamedItem(strings[21]);
        if (t != null) {
            nodeType = t.getNodeValue();
        }
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * True when the node carries either of the attributes named by table entries 22 and 23; a null
     * node or attribute map gives false.
     */
    public static boolean hasXmpNodeData(Node tag) {
        if (tag == null || tag.getAttributes() == null) {
            return false;
        }
        if (tag.getAttributes().getNamedItem(strings[23]) != null)
            return true;
        if (tag.getAttributes().getNamedItem(strings[22]) != null)
            return true;
        return false;
    }

    /**
     * nodeName stays at its empty default, so getClassForNode takes the name-based path.
     */
    public DotImageXmpNodeData(String assembly, String type) {
        this.assembly = assembly;
        nodeType = type;
    }

    public String getAssembly() {
        return assembly;
    }

    public String getNodeType() {
        return nodeType;
    }

    /**
     * Rules run in a fixed order and the first match returns, so an earlier rule shadows a later
     * one. A type string that no rule matches goes through ClassNameMapper to Class.forName, which
     * throws ClassNotFoundException when no such class can be loaded.
     */
    public Class<?> getClassForNode() throws ClassNotFoundException {
        String tag = null;

        if (nodeName == null) {
            if ((nodeType == null) || (nodeType.length() == 0)) {
                tag = assembly + "" + nodeName;
            } else {
                tag = nodeType;
            }
            // Compared before the replacements below, so these two names must match the raw type
            // string exactly.
            if (tag.equals(strings[14])
                    || tag.equals(strings[8]))
                return ArrayList.class;
            // Both replacements change every occurrence of their target before the comparisons
            // run.
            String vtype = tag.replace(strings[18],
                    strings[12]);

            vtype = vtype.replace(strings[9],
                    strings[16]);

            // Only the String check is case-sensitive; the float, int and boolean checks ignore
            // case and return primitive classes, not wrapper classes.
            if (vtype.equals(strings[1])) {
                return String.class;

            }
            if (vtype.equalsIgnoreCase(strings[15])) {
                return float.class;

            }
            if (vtype.equalsIgnoreCase(strings[11])) {
                return int.class;

            }
            if (vtype.equalsIgnoreCase(strings[3])) {
                return boolean.class;

            }
            return Class.forName(ClassNameMapper.toJavaClassName(vtype));
        }
        // contains rather than equals, so any name holding either substring maps to Date before
        // the exact-name checks run.
        if (nodeName.contains(strings[6]))
            return Date.class;

        if (nodeName.contains(strings[2]))
            return Date.class;

        if (nodeName.equalsIgnoreCase(strings[17]))
            return Point2D.Double.class;

        if (nodeName.equalsIgnoreCase(strings[7]))
            return Point2D.Double.class;

        if (nodeName.equalsIgnoreCase(strings[0]))
            return Point2D.Double.class;

        if (nodeName.equalsIgnoreCase(strings[10]))
            return Point2D.Double.class;

        if (nodeName.equalsIgnoreCase(strings[13])) {
            return Double.TYPE;
        }

        if ((nodeName.equalsIgnoreCase(strings[4])) && (nodeType.equalsIgnoreCase(strings[5]))) {
            return new ArrayList<Object>().getClass();
        }

        // An empty or null stored type falls back to assembly joined with the node name.
        tag = nodeType;
        if ((tag == null) || (tag.length() == 0)) {
            tag = assembly + "" + nodeName;
        }

        if (tag.equals(strings[14])
                || tag.equals(strings[8]))
            return ArrayList.class;
        String typ = tag.replace(strings[18],
                strings[12]);

        typ = typ.replace(strings[9],
                strings[16]);

        if (typ.equals(strings[1])) {
            return String.class;

        }
        if (typ.equalsIgnoreCase(strings[15])) {
            return float.class;

        }
        if (typ.equalsIgnoreCase(strings[11])) {
            return int.class;

        }
        if (typ.equalsIgnoreCase(strings[3])) {
            return boolean.class;

        }
        return Class.forName(ClassNameMapper.toJavaClassName(typ));
    }

    /**
     * The empty defaults keep these fields non-null after the early return in the first
     * constructor and in the second constructor, unless a null is passed in.
     */
    private String nodeName = "";
    private String nodeType = "";
    private String assembly = "";

    /**
     * Read only by fixed index from 0 to 23, so an entry's position is its identity.
     */
    private static final String[] strings;

    // Table of obfuscated string constants, decoded once at class load.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[24];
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
            // The key cycles with position: the character at index 7 uses 7 % 5 = 2 and is XORed
            // with 19, and index 10 starts the cycle again at 77.
            switch (i % 5) {
                case 0:
                    keyShort = 77;
                    break;
                case 1:
                    keyShort = 23;
                    break;
                case 2:
                    keyShort = 19;
                    break;
                case 3:
                    keyShort = 126;
                    break;
                default:
                    keyShort = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyShort);
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
