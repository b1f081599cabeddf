package com.ixleza.pdfdoc.generating.annotations;

/**
 * A review process: its name and the names of the states a reviewed
 * annotation can be in.
 */
public abstract class ReviewProcess {

    private final String[] stateNames;

    protected ReviewProcess(String[] stateNames) {
        // Stored without copying. The getter hands out a clone, so changes to a returned array
        // don't reach the process.
        this.stateNames = stateNames;
    }

    public final String[] getStateNames() {
        return this.stateNames.clone();
    }

    public abstract String getProcessName();
}
