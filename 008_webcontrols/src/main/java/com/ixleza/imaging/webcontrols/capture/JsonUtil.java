/*
 * Serializes lists of strings, Dictionary objects and LinkedHashMap objects into JSON-style text
 * by hand with StringBuilder. The list methods put each element's output between fixed opening and
 * closing text, and the map methods emit key and value pairs between braces. Every key, value and
 * list item passes through stringToJson for escaping. The pair separators and escape sequences
 * come from the strings table, which the static initializer fills once when the class loads, so
 * every method depends on that table.
 */
package com.ixleza.imaging.webcontrols.capture;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

class JsonUtil {

    /**
     * Table of fixed text used by the methods below; it is filled once by the static initializer
     * and the shown code never writes to it afterwards.
     */
    private static final String[] strings;

    /**
     * Fills the table one slot per loop pass. Operation starts at -1, so the default branch stores
     * slot 0 first. Each later case stores the next slot and advances operation, until case 9
     * stores slot 10, publishes the array and leaves the loop. Current is reset before each
     * continue, so each pass starts from fresh text.
     */
    static 
    {
        String[] output = new String[11];
        String current = "";
        int operation = -1;
        
        decode:
        while (true)
        {
            char[] chars = current.toCharArray();
            // each character is XOR-ed with a key that repeats every five characters
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                // The key depends only on the position modulo 5, so characters 0, 5 and 10 share
                // the first key and character 6 uses the second.
                switch (index % 5)
                {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            switch (operation)
            {
                case 0:
                    output[1] = new String(chars).intern();
                    current = "";
                    operation = 1;
                    continue;
                case 1:
                    output[2] = new String(chars).intern();
                    current = "";
                    operation = 2;
                    continue;
                case 2:
                    output[3] = new String(chars).intern();
                    current = "";
                    operation = 3;
                    continue;
                case 3:
                    output[4] = new String(chars).intern();
                    current = "";
                    operation = 4;
                    continue;
                case 4:
                    output[5] = new String(chars).intern();
                    current = "";
                    operation = 5;
                    continue;
                case 5:
                    output[6] = new String(chars).intern();
                    current = "";
                    operation = 6;
                    continue;
                case 6:
                    output[7] = new String(chars).intern();
                    current = "";
                    operation = 7;
                    continue;
                case 7:
                    output[8] = new String(chars).intern();
                    current = "";
                    operation = 8;
                    continue;
                case 8:
                    output[9] = new String(chars).intern();
                    current = "";
                    operation = 9;
                    continue;
                case 9:
                    output[10] = new String(chars).intern();
                    // The final field is assigned only here, and the labelled break is the only
                    // way out of the loop.
                    strings = output;
                    break decode;
                default:
                    output[0] = new String(chars).intern();
                    current = "";
                    operation = 0;
                    continue;
            }
        }
            
    }

    /**
     * Joins the escaped items between the opening and closing text. A separator goes before an
     * item only when the builder already holds more than one character. An empty list yields just
     * the opening and closing text, and a null element is escaped as an empty string.
     */
    public static String listToJson(List<String> values)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        for (String value : values)
        {
            if (builder.length() > 1) builder.append("");
            builder.append(stringToJson(value));
        }
        builder.append("");
        return builder.toString();
    }

    /**
     * Same joining pattern as listToJson, but each element is rendered as an object by dictToJson.
     */
    public static String dictListToJson(List<Dictionary<String, String>> dictionaries)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        for (Dictionary<String, String> dictionary : dictionaries)
        {
            if (builder.length() > 1) builder.append("");
            builder.append(dictToJson(dictionary));
        }
        builder.append("");
        return builder.toString();
    }

    /**
     * Same joining pattern, with each element rendered by linkedHashMapToJson, so every object
     * keeps its map's insertion order.
     */
    public static String linkedMapListToJson(List<LinkedHashMap<String, String>> linkedHashMaps)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        
        for (LinkedHashMap<String, String> linkedHashMap : linkedHashMaps)
        {
            if (builder.length() > 1) builder.append("");
            builder.append(linkedHashMapToJson(linkedHashMap));
        }
        builder.append("");
        return builder.toString();
    }

    public static String linkedHashMapToJson(LinkedHashMap<String, String> linkedHashMap)
    {
        StringBuilder builder = new StringBuilder();
        
        // The brace takes one character, so the length > 1 test below skips the separator for the
        // first pair only.
        builder.append('{');

        // Keys come out in insertion order, and each value is fetched again with get; a null value
        // becomes an empty string through stringToJson.
        for (String key : linkedHashMap.keySet())
        {
            if (builder.length() > 1) builder.append("");
            builder.append(stringToJson(key));
            // Key and value are joined with table slot 1, while dictToJson uses slot 0.
            builder.append(strings[1]);
            builder.append(stringToJson(linkedHashMap.get(key)));
        }

        builder.append('}');
        return builder.toString();
    }

    public static String dictToJson(Dictionary<String, String> dictionary)
    {
        StringBuilder builder = new StringBuilder();
        builder.append('{');

        // The enumeration order is whatever the Dictionary implementation gives, so output order
        // is not guaranteed to match insertion.
        for (Enumeration<String> enumeration = dictionary.keys(); enumeration.hasMoreElements();)
        {
            String key = enumeration.nextElement();

            if (builder.length() > 1) builder.append("");
            builder.append(stringToJson(key));
            builder.append(strings[0]);
            builder.append(stringToJson(dictionary.get(key)));
        }

        builder.append('}');
        return builder.toString();
    }

    /// Escapes special characters for a JSON string value.
    public static String stringToJson(String arg)
    {
        // Null input is handled as empty text, so callers can pass missing map values without
        // checking.
        if (arg == null) arg = "";
        // Reserves two characters beyond the input length; escapes can still make the builder
        // grow.
        StringBuilder sb = new StringBuilder(2 + arg.length());
        sb.append("");
        for (int i = 0; i < arg.length(); i++)
        {
            char c = arg.charAt(i);
            // Eight characters each get a fixed replacement from the table, and the mapping of
            // character to slot is set by these cases.
            switch (c)
            {
                case '\b':
                    sb.append(strings[9]);
                    break;
                case '\f':
                    sb.append(strings[5]);
                    break;
                case '\n':
                    sb.append(strings[2]);
                    break;
                case '\r':
                    sb.append(strings[4]);
                    break;
                case '\t':
                    sb.append(strings[6]);
                    break;
                case '/':
                    sb.append(strings[3]);
                    break;
                case '"':
                    sb.append(strings[7]);
                    break;
                case '\\':
                    sb.append(strings[10]);
                    break;
                default:
                    // Characters from space up to and including 127 are copied unchanged. Control
                    // characters without their own case, and every char above 127, go through the
                    // format in slot 8 with the char as argument. For example 'A' (65) is copied,
                    // while 'é' (233) is formatted. A character outside the Basic Multilingual
                    // Plane arrives as two surrogate chars, and each is formatted separately.
                    if ((c >= ' ') && (c <= 127))
                    {
                        sb.append(c);
                    }
                    else
                        sb.append(String.format(strings[8], c));

                    break;
            }
        }
        sb.append("");
        return sb.toString();
    }

}
