package org.jpedal.examples.viewer.gui.popups;

/**
 * Progress of a long task, read while the task runs.
 */
public class StatusPopup {

    /**
     * volatile because the task thread writes these fields and the display thread reads them
     * without locking.
     */
    private volatile boolean running = true;

    private volatile int currentValue;

    public boolean isRunning() {
        return running;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /** progress in percent */
    public void setCurrentValue(final int currentValue) {
        this.currentValue = currentValue;
    }

    /** the task has ended */
    public void finish() {
        running = false;
    }
}
