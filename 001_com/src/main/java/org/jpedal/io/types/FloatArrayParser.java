package org.jpedal.io.types;

/**
 * Reads the numbers of a PDF array such as "[3 2]" or "3 2"; brackets and whitespace separate them.
 */
public class FloatArrayParser {

    public static float[] parse(final String array) {
        // The string's length is an upper bound on the number of values, since each value is at
        // least one character.
        final float[] values = new float[array.length()];
        int count = 0;
        int start = -1;
        final int length = array.length();
        // The loop runs one step past the end and treats that step as a separator, so a trailing
        // number such as the 2 in "3 2" is still read.
        for (int i = 0; i <= length; i++) {
            final boolean separator = i == length || array.charAt(i) == '[' || array.charAt(i) == ']'
                    || Character.isWhitespace(array.charAt(i));
            if (separator) {
                if (start != -1) {
                    // A token that is not a number throws NumberFormatException.
                    values[count++] = Float.parseFloat(array.substring(start, i));
                    start = -1;
                }
            } else if (start == -1) {
                start = i;
            }
        }
        // The result is trimmed to the numbers found: "[3 2]" gives {3, 2}, and "" or "[]" gives
        // an empty array.
        final float[] result = new float[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }
}
