/*
 * Reads the dash operator's operands from the CommandParser, joins them into one string, and
 * stores the resulting dash array and phase on the GraphicsState. Three fixed strings from a
 * static table select the cleared dash: an empty array with phase 0. Any other text is split at
 * the first ']' into array text, which FloatArrayParser parses, and phase text.
 */
package org.jpedal.parser.shape;

import org.jpedal.io.types.FloatArrayParser;
import org.jpedal.objects.GraphicsState;
import org.jpedal.parser.CommandParser;

/**
 * Static util class to decode and parse dash patterns from the content stream.
 */
public class DashPatternParser {
    
    /**
     * Parse the dash pattern and apply it to the current GraphicsState.
     *
     * @param current - The current parser object
     * @param gs - The current GraphicsState
     */
    public static void parseDashPattern(CommandParser current, GraphicsState gs) {
        
        String value;
        final int count = current.getOperandCount();
        
        // A single operand is used as is, without the trailing space added in the loop.
        if (count == 1) {
            value = current.getOperand(0, false);
        } else {
            final StringBuilder buf = new StringBuilder(15);
            // Operands are appended from the highest index down, each followed by a space; with
            // two operands the text is operand 1, space, operand 0, space.
            for (int k = count - 1; k > -1; k--) {
                buf.append(current.getOperand(k, false));
                buf.append(' ');
            }
            value = buf.toString();
        }
        
        // Exact string comparison, so a match depends on spacing as well as content.
        if (value.equals(strings[2]) || value.equals(strings[1]) || value.equals(strings[0])) {
            gs.setDashPhase(0);
            gs.setDashArray(new float[0]);
            
        } else {
            // The text must contain ']'; otherwise indexOf gives -1 and the substring call throws
            // StringIndexOutOfBoundsException, which this method does not catch.
            final int arrayEnd = value.indexOf(']');
            
            //array part
            final String arrayContents = value.substring(0, arrayEnd);
            
            //value part
            final String arcValue = value.substring(arrayEnd + 1, value.length()).trim();
            // The phase is truncated toward zero after trimming, e.g. " 2.7 " becomes 2.
            int arc = (int) Float.parseFloat(arcValue);
            
            final float[] lineArray = FloatArrayParser.parse(arrayContents);
            
            //force 0 to very V small values
            for (int k = 0; k < lineArray.length; k++) {
                // Values below 0.001, negatives included, become 0; e.g. 0.0005 and -1 both become
                // 0.
                if (lineArray[k] < 0.001) {
                    lineArray[k] = 0;
                }
            }
            
            gs.setDashArray(lineArray);
            gs.setDashPhase(arc);
        }
    }
    
    /**
     * The three operand texts that clear the dash pattern.
     */
    private static final String[] strings;
    
    static {
        final String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int ID = 0; ID < encoded.length; ID++) {
            // Characters are XORed with one of five keys, picked by position mod 5.
            final char[] chartemp = encoded[ID].toCharArray();
            //decrypt string
            for (int j = 0; j < chartemp.length; j++) {
                final int key;
                switch (j % 5) {
                    case 0: // '\0'
                        key = 76;
                        break;

                    case 1: // '\001'
                        key = 122;
                        break;

                    case 2: // '\002'
                        key = 21;
                        break;

                    case 3: // '\003'
                        key = 37;
                        break;

                    default:
                        key = 100;
                        break;
                }
                chartemp[j] = (char) (chartemp[j] ^ key);
            }
            strings[ID] = new String(chartemp).intern();
        }
    }
    
    
}
