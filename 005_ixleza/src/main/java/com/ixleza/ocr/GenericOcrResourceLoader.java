package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * Static class that provides data files for ocr.
 */
public class GenericOcrResourceLoader extends OcrResourceLoader {
    private static String ocrResources;

    // Decodes the resources name.
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        // tests the length first: an empty string has nothing to unmask
        while (position < chars.length) {
            int mask;
            switch (position % 5) {
                case 0: mask = 96; break;
                case 1: mask = 108; break;
                case 2: mask = 101; break;
                case 3: mask = 19; break;
                default: mask = 94; break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        ocrResources = new String(chars).intern();
    }

    /**
     * Gets the name of the ocr resources.
     * @return  The name of the ocr resources.
     */
    public static String getOcrResources() { return ocrResources; }

    /**
     * Gets the paths where ocr resources can be found.
     * @return  The paths where ocr resources can be found.
     */
    public static ArrayList<String> getBaseResourcePaths() {
        ArrayList<String> list = new ArrayList<String>();
        makeLocalPath("");
        list.add(combine("", ocrResources));
        return list;
    }

    /**
     * Returns the given local path unchanged.
     * @param   basePath    The base path.
     * @return  The given path.
     */
    protected static String makeLocalPath(String basePath) {
        return basePath;
    }
}
