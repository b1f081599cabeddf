package com.ixleza.imaging.internals.resample;

/** A resampling kernel: a weight for each distance from the sample point,
 *  zero from the radius on, and the constant the kernel is shaped by.
 *  ResampleFilterFactory makes them. */
public abstract class ResampleFilter
{
    private final double m_radius;
    private final double m_constant;

    protected ResampleFilter(double radius, double constant)
    {
        m_radius = radius;
        m_constant = constant;
    }

    /** The constant the kernel is shaped by (its lobes, B = C, sigma ...). */
    public double getFilterConstant()
    {
        return m_constant;
    }

    /** The distance from which the weight is zero. */
    public double getRadius()
    {
        return m_radius;
    }

    /** The weight at distance x from the sample point, for the given constant. */
    public final double weight(double x, double constant)
    {
        // The kernel is symmetric, so only the distance counts.
        x = Math.abs(x);
        // Kernels are only called for 0 <= x < radius and need no range checks.
        if (x >= m_radius)
            return 0;
        return kernel(x, constant);
    }

    /** The kernel at distance 0 &lt;= x &lt; radius. */
    protected abstract double kernel(double x, double constant);

    static double sinc(double x)
    {
        // The limit at 0 is 1; computing it would give 0/0, which is NaN.
        if (x == 0)
            return 1;
        // This is the normalised sinc, which is zero at every nonzero integer.
        x *= Math.PI;
        return Math.sin(x) / x;
    }
}
