package org.jpedal.color;

import java.util.Map;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.raw.RawObjectReader;

/**
 * Makes the colour space of a PDF colour-space name or array.
 */
public class ColorspaceFactory {

    /**
     * This short name is accepted just as DeviceCMYK is.
     */
    private static final COSName CMYK = COSName.getPDFName("CMYK");

    /**
     * Pattern spaces, CMYK spaces (DeviceCMYK, ICC based with 4 components), and RGB for all others:
     * grey samples and single grey values come out grey in RGB as well.
     */
    public static BaseColorSpace getColorSpaceInstance(final StatusEvent errorTracker, final RawObjectReader colorSpaceObject) {
        COSBase space = colorSpaceObject == null ? null : colorSpaceObject.getCOSObject();
        int components = 0;
        // In an array, the first entry names the family; for ICCBased, the N of the stream
        // dictionary gives the component count.
        if (space instanceof COSArray && ((COSArray) space).size() > 0) {
            final COSArray array = (COSArray) space;
            space = array.getObject(0);
            if (COSName.ICCBASED.equals(space) && array.getObject(1) instanceof COSDictionary) {
                components = ((COSDictionary) array.getObject(1)).getInt(COSName.N);
            }
        }

        if (COSName.PATTERN.equals(space)) {
            return new PatternColorSpace(errorTracker, new PatternSettings());
        }
        // Only an N of exactly 4 selects CMYK among ICC-based spaces.
        if (COSName.DEVICECMYK.equals(space) || CMYK.equals(space) || components == 4) {
            return new IccCmykColorSpace();
        }
        // Everything else becomes DeviceRGB, including a null object, an empty array and unknown
        // names.
        return new DeviceRGBColorSpace();
    }

    /**
     * @param colorMap colour values known by name; no space made here needs them
     */
    public static BaseColorSpace getColorSpace(final StatusEvent errorTracker, final RawObjectReader colorSpaceObject,
            final Map colorMap) {
        return getColorSpaceInstance(errorTracker, colorSpaceObject);
    }
}
