package org.jpedal.io;

import org.jpedal.external.ErrorTracker;

/**
 * Status of a decode: collects the messages of the problems met, one line each.
 */
public class StatusEvent implements ErrorTracker {

    private final StringBuilder messages = new StringBuilder();

    @Override
    public void addMessage(final String message) {
        // Each message ends with a newline, so the collected text is one message per line.
        messages.append(message).append('\n');
    }

    public void addPageFailureMessage(final String message) {
        addMessage(message);
    }

    public String getPageFailureMessage() {
        // Returns every message added since creation, or "" when there are none. Nothing is ever
        // cleared.
        return messages.toString();
    }
}
