package com.ixleza.ocr;

import java.io.File;

/**
 * Base of the loaders that provide data files for ocr.
 */
public abstract class OcrResourceLoader {

    /**
     * Joins two parts of a path.
     * @param   parent  The first part, may be empty.
     * @param   child   The second part.
     * @return  child if parent is empty, else child inside parent.
     */
    protected static String combine(String parent, String child) {
        // An empty parent returns child as it is. new File("", child) would resolve child against
        // the system's default directory.
        if (parent.length() == 0)
            return child;
        return new File(parent, child).getPath();
    }
}
