package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;

/** Makes the resampling kernel of a resample method.
 *  <p>The windowed sinc kernels (Lanczos, Blackman-Harris, cosine, Hamming, sinc)
 *  take their number of lobes, which is also their radius, as constant.
 *  COSHIM and GIRO are not defined anywhere else: here COSHIM is a Hann-windowed
 *  and GIRO a Welch-windowed sinc, both of 3 lobes.</p> */
public final class ResampleFilterFactory
{
    private ResampleFilterFactory()
    {
    }

    /** Returns the kernel for a method.
     *  @throws IllegalArgumentException for methods without a kernel
     *  (DEFAULT, AREA_AVERAGE, NEAREST_NEIGHBOR). */
    public static ResampleFilter getFilter(ResampleMethod method)
    {
        // A null method throws NullPointerException here, before any case is tried.
        switch (method)
        {
            case BILINEAR:
                return new ResampleFilter(1, 1)
                {
                    protected double kernel(double x, double c)
                    {
                        // This is a tent that is 1 at distance 0 and 0 at distance 1.
                        return 1 - x;
                    }
                };
            case BICUBIC:
                // Keys' cubic convolution, a = -0.5
                return new ResampleFilter(2, -0.5)
                {
                    // The constant comes from weight's argument, not from the stored one; passing
                    // getFilterConstant() gives a = -0.5.
                    protected double kernel(double x, double a)
                    {
                        // The inner piece covers x < 1 and the outer piece 1 <= x < 2. Both give 0
                        // at x = 1, and the inner piece gives 1 at x = 0.
                        if (x < 1)
                            return ((a + 2) * x - (a + 3)) * x * x + 1;
                        return ((a * x - 5 * a) * x + 8 * a) * x - 4 * a;
                    }
                };
            case MITCHELL_NETRAVALI:
                // B = C = 1/3
                return new ResampleFilter(2, 1.0 / 3)
                {
                    protected double kernel(double x, double b)
                    {
                        // B and C both take the one constant.
                        double c = b;
                        // At x = 0 this gives (6-2B)/6, which is about 0.889 for B = 1/3, so this
                        // kernel does not pass source samples through unchanged.
                        if (x < 1)
                            return ((12 - 9 * b - 6 * c) * x * x * x + (-18 + 12 * b + 6 * c) * x * x + (6 - 2 * b)) / 6;
                        return ((-b - 6 * c) * x * x * x + (6 * b + 30 * c) * x * x + (-12 * b - 48 * c) * x + (8 * b + 24 * c)) / 6;
                    }
                };
            case GAUSSIAN:
                // sigma 0.5, cut at 4 sigma
                return new ResampleFilter(2, 0.5)
                {
                    protected double kernel(double x, double sigma)
                    {
                        // This is not normalised: the weight is 1 at 0. At the radius of 2 it has
                        // fallen to exp(-8), about 0.000335.
                        return Math.exp(-x * x / (2 * sigma * sigma));
                    }
                };
            case LANCZOS3:
                return windowedSinc(3, LANCZOS);
            case LANCZOS4:
                return windowedSinc(4, LANCZOS);
            case LANCZOS8:
                return windowedSinc(8, LANCZOS);
            case BLACKMAN_HARRIS:
                return windowedSinc(4, BLACKMAN_HARRIS);
            case COSINE:
                return windowedSinc(3, COSINE);
            case HAMMING:
                return windowedSinc(3, HAMMING);
            case COSHIM:
                return windowedSinc(3, HANN);
            case GIRO:
                return windowedSinc(3, WELCH);
            case SINC:
                // This is a plain sinc cut off at 4 lobes, with no taper.
                return windowedSinc(4, BOX);
            default:
                throw new IllegalArgumentException("No resampling kernel for " + method);
        }
    }

    /**
     * These window ids are only read by the switch in windowedSinc.
     */
    private static final int LANCZOS = 0;
    private static final int BLACKMAN_HARRIS = 1;
    private static final int COSINE = 2;
    private static final int HAMMING = 3;
    private static final int HANN = 4;
    private static final int WELCH = 5;
    private static final int BOX = 6;

    // sinc(x) times a window that spans [-lobes, lobes]
    private static ResampleFilter windowedSinc(int lobes, final int window)
    {
        // The radius and the constant are both the lobe count, so the kernel reaches its full
        // width.
        return new ResampleFilter(lobes, lobes)
        {
            protected double kernel(double x, double n)
            {
                // With n equal to the lobe count, t runs over [0, 1). Every window is 1 at t = 0;
                // Blackman-Harris sums to 0.35875+0.48829+0.14128+0.01168 = 1.
                double t = x / n;
                double w;
                switch (window)
                {
                    case LANCZOS:
                        w = sinc(t);
                        break;
                    case BLACKMAN_HARRIS:
                        // At t = 1 this falls to about 0.00006.
                        w = 0.35875 + 0.48829 * Math.cos(Math.PI * t) + 0.14128 * Math.cos(2 * Math.PI * t)
                            + 0.01168 * Math.cos(3 * Math.PI * t);
                        break;
                    case COSINE:
                        // This reaches 0 at t = 1.
                        w = Math.cos(Math.PI * t / 2);
                        break;
                    case HAMMING:
                        // This still leaves 0.08 at t = 1, so this kernel steps down at the
                        // radius.
                        w = 0.54 + 0.46 * Math.cos(Math.PI * t);
                        break;
                    case HANN:
                        w = 0.5 + 0.5 * Math.cos(Math.PI * t);
                        break;
                    case WELCH:
                        w = 1 - t * t;
                        break;
                    default:
                        // BOX and any unknown id leave the sinc unwindowed.
                        w = 1;
                        break;
                }
                // The sinc takes the distance x; only the window takes the scaled t.
                return sinc(x) * w;
            }
        };
    }
}
