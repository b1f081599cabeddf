package com.ixleza.ocr;

import java.io.File;

/**
 * Base of the loaders that provide data files for ocr.
 */
public abstract class OcrResourceLoader {

    /**
     * Joins two parts of a path.
     * @param   a   The first part, may be empty.
     * @param   b   The second part.
     * @return  b if a is empty, else b inside a.
     */
    protected static String combine(String a, String b) {
        if (a.length() == 0)
            return b;
        return new File(a, b).getPath();
    }
}
