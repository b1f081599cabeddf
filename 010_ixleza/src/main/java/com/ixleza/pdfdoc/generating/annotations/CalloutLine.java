package com.ixleza.pdfdoc.generating.annotations;

/**
 * The callout line of a free-text annotation (CL).
 */
public abstract class CalloutLine {

    /**
     * @return the points of the line as the CL array: x1 y1 ... xn yn.
     */
    public abstract double[] toDoubleArray();
}
