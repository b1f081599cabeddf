package org.jpedal.examples.viewer.commands.javafx;

/**
 * Shows the progress of a popup in the status bar, on the FX thread
 */
final class PopupUpdateTask implements Runnable {

    private final PopupRefreshThread thread;

    PopupUpdateTask(final PopupRefreshThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // The progress is read when this runs, not when it was queued, so the latest value shows.
        thread.output.setStatus(PopupRefreshThread.getStatusText(), thread.popup.getCurrentValue());
    }
}
