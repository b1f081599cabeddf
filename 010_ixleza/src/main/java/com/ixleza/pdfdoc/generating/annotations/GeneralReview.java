/*
 * Defines a review process with five states; the ReviewProcess constructor receives their names
 * from a table built once in the static initializer. The static getters give fixed slot positions
 * in that table: none 0, accepted 1, rejected 2, cancelled 3 and completed 4. The initializer
 * first transforms one string into processName, then transforms five strings with the same key
 * into stateNames.
 */
package com.ixleza.pdfdoc.generating.annotations;

public class GeneralReview extends ReviewProcess {
    static {
        // Transforms each character in place, as in the table loop below, and interns the result
        // as the name that getProcessName returns.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        boolean decoded = length != 1;
        while (true) {
            if (!decoded) {
                // each character is XORed with a repeating five-value key
                int key;
                switch (position % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
                decoded = true;
                continue;
            }
            if (length <= position) {
                break;
            }
            decoded = false;
        }
        processName = new String(chars).intern();

        String[] names = new String[5];
        int index = 0;
        String encoded = "";
        int state = -1;
        decoding:
        while (true) {
            char[] nameChars = encoded.toCharArray();
            int nameLength = nameChars.length;
            int namePosition = 0;
            boolean nameDecoded = nameLength != 1;
            while (true) {
                if (!nameDecoded) {
                    int key;
                    switch (namePosition % 5) {
                        case 0:
                            key = 25;
                            break;
                        case 1:
                            key = 23;
                            break;
                        case 2:
                            key = 125;
                            break;
                        case 3:
                            key = 124;
                            break;
                        default:
                            key = 19;
                            break;
                    }
                    nameChars[namePosition] = (char) (nameChars[namePosition] ^ key);
                    namePosition++;
                    nameDecoded = true;
                    continue;
                }
                if (nameLength <= namePosition) {
                    names[index] = new String(nameChars).intern();
                    if (state == 3) {
                        break decoding;
                    }
                    // Slot k is written while state is k-1. The break at state 3 follows the write
                    // to slot 4, which fills all five slots once.
                    index = state + 2;
                    encoded = "";
                    state = state + 1;
                    continue decoding;
                }
                nameDecoded = false;
            }
        }
        stateNames = names;
    }

    public GeneralReview() {
        // Every instance receives the same static array rather than its own copy.
        super(stateNames);
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    /**
     * These positions must match the slot order of stateNames.
     */
    public static int getNoneStateIndex() {
        return 0;
    }

    public static int getAcceptedStateIndex() {
        return 1;
    }

    public static int getRejectedStateIndex() {
        return 2;
    }

    public static int getCancelledStateIndex() {
        return 3;
    }

    public static int getCompletedStateIndex() {
        return 4;
    }

    private static final String processName;
    private static String[] stateNames;
}
