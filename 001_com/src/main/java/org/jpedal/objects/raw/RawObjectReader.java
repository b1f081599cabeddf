package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.jpedal.io.PdfObjectReader;

/**
 * A PDF object (dictionary, array or name) read through the decoder's int keys.
 */
public class RawObjectReader {

    /** the PDF key of each int key the decoder uses */
    private static final Map<Integer, COSName> KEYS = new HashMap<Integer, COSName>();

    /** the int constant of each name value the decoder compares */
    private static final Map<String, Integer> CONSTANTS = new HashMap<String, Integer>();

    static {
        // These int keys are the only ones get can look up. Any other key maps to no name and
        // finds nothing.
        KEYS.put(2087749783, COSName.COLORSPACE);
        KEYS.put(28, COSName.L); //file length in a linearization dictionary

        // getParameterConstant returns these constants for these names only. Any other name gives
        // -1.
        CONSTANTS.put(COSName.PATTERN.getName(), 1146450818);
        CONSTANTS.put(COSName.DEVICERGB.getName(), 1785221209);
        CONSTANTS.put(COSName.DEVICECMYK.getName(), 1498837125);
        CONSTANTS.put(COSName.ICCBASED.getName(), 1247168582);
    }

    private final COSBase object;

    /**
     * A direct child inherits its parent's ref, so several readers can share one reference string.
     */
    private final String ref;

    /**
     * @param object the object read, indirect references already followed
     * @param ref its reference ("12 0 R"), or its name for an object given by name
     */
    public RawObjectReader(final COSBase object, final String ref) {
        this.object = object;
        this.ref = ref;
    }

    public COSBase getCOSObject() {
        return object;
    }

    public String getObjectRefAsString() {
        return ref;
    }

    /**
     * The name the reader caches this object's data under: its reference.
     */
    public String getCacheName(final PdfObjectReader reader) {
        return ref;
    }

    /**
     * The value under the key, indirect references followed; null when absent.
     */
    protected COSBase get(final int key) {
        // Only dictionaries, streams included, have entries. Arrays and names give null for every
        // key.
        if (object instanceof COSDictionary) {
            return ((COSDictionary) object).getDictionaryObject(KEYS.get(key));
        }
        return null;
    }

    /**
     * The constant of the name under the key; -1 when absent or not a known name.
     */
    public int getParameterConstant(final int key) {
        final COSBase value = get(key);
        if (value instanceof COSName) {
            // Only the four names registered above map to a constant. Any other name gives -1.
            final Integer constant = CONSTANTS.get(((COSName) value).getName());
            if (constant != null) {
                return constant;
            }
        }
        return -1;
    }

    /**
     * The object under the key, with its own reference when it is held by reference; null when absent.
     */
    public RawObjectReader getDictionary(final int key) {
        final COSBase value = get(key);
        if (value == null) {
            return null;
        }
        // A direct value keeps the parent's reference.
        String valueRef = ref;
        if (object instanceof COSDictionary) {
            // getItem returns the entry without following it, so an indirect entry shows up as a
            // COSObject. From that come its own "12 0 R" reference.
            final COSBase item = ((COSDictionary) object).getItem(KEYS.get(key));
            if (item instanceof COSObject) {
                valueRef = ((COSObject) item).getObjectNumber() + " " + ((COSObject) item).getGenerationNumber() + " R";
            }
        }
        return new RawObjectReader(value, valueRef);
    }

    /**
     * The number under the key; -1 when absent.
     */
    public int getInt(final int key) {
        final COSBase value = get(key);
        if (value instanceof COSNumber) {
            // A real value is truncated: 3.7 gives 3. A stored -1 cannot be told apart from an
            // absent entry.
            return ((COSNumber) value).intValue();
        }
        return -1;
    }
}
