package org.jpedal.external;

/**
 * Receives the messages of problems met while a page is decoded.
 */
public interface ErrorTracker {

    /**
     * Each call carries the message of one problem.
     */
    void addMessage(String message);
}
