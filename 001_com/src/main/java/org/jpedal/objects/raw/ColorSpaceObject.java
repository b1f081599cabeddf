package org.jpedal.objects.raw;

import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;

/**
 * A colour space given by its name (such as DeviceRGB): the name is the object, its reference and its colour space.
 */
public class ColorSpaceObject extends RawObjectReader {

    public ColorSpaceObject(final byte[] name) {
        // The name bytes are decoded as ISO-8859-1, so each byte becomes exactly one character,
        // both in the COSName and in the reference string.
        super(COSName.getPDFName(new String(name, StandardCharsets.ISO_8859_1)), new String(name, StandardCharsets.ISO_8859_1));
    }

    @Override
    protected COSBase get(final int key) {
        // Asking for the ColorSpace key returns the name itself. Any other key reaches the
        // superclass, which finds no dictionary and gives null.
        if (key == 2087749783) {
            return getCOSObject();
        }
        return super.get(key);
    }
}
