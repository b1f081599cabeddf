package org.jpedal.io;

/**
 * Told about each object found while a linearized file downloads, and when the download ends.
 */
public interface LinearListener {

    /**
     * Called once, after the last objectFound of the download.
     */
    void loadingFinished();

    /**
     * Called for each object found in the linearized file.
     */
    void objectFound(int objectNumber, int start, int end);
}
