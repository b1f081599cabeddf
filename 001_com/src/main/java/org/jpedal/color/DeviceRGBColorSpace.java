package org.jpedal.color;

import java.awt.color.ColorSpace;

/**
 * The DeviceRGB colour space.
 */
public class DeviceRGBColorSpace extends BaseColorSpace {

    private static final long serialVersionUID = 1L;

    public DeviceRGBColorSpace() {
        this.numComponents = 3;
        this.colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        // This fixed value is what getID returns for this space.
        init(1785221209);
    }
}
