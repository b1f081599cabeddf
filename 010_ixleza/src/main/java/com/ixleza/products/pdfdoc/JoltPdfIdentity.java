/*
 * Builds the identity for the PDF product. A static initializer fills a two-slot string table
 * once, when the class loads. The constructor passes slot 1, slot 0 and an empty int array to the
 * Identity superclass, so every instance gets the same values.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

public class JoltPdfIdentity extends Identity {
    // Encoded strings
    private static final String[] strings;
    static {
                String[] decoded = new String[2];
                String[] target = decoded;
                int strArrIndex = 0;
                String encoded = "";
                // The value -1 marks the first pass. The state read at the end of each pass
                // chooses the slot to fill and whether another pass follows.
                int nextState = -1;
                decoding:
                while (true) {
                    int state = nextState;
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos = 0;
                    int limit = length;
                    char[] buffer = chars;
                    // an empty string has nothing to unmask
                    boolean skipXor = length != 1;
                    // Alternates between unmasking one char and testing for the end, so each char
                    // is XORed exactly once for any nonzero length. For example, with length 3 the
                    // chars at pos 0, 1 and 2 use the keys for pos%5 = 0, 1 and 2.
                    while (true) {
                        if (!skipXor) {
                            char[] chunk = buffer;
                            int at = pos;
                            while (true) {
                                char c = chunk[at];
                                int key;
                                // The key repeats every 5 positions, so pos 5 reuses the key of
                                // pos 0.
                                switch (pos % 5) {
                                    case 0:
                                        key = 81;
                                        break;
                                    case 1:
                                        key = 83;
                                        break;
                                    case 2:
                                        key = 41;
                                        break;
                                    case 3:
                                        key = 10;
                                        break;
                                    default:
                                        key = 90;
                                        break;
                                }
                                chunk[at] = (char) (c ^ key);
                                pos++;
                                // Limit is nonzero whenever this loop runs, so each entry handles
                                // one char and leaves.
                                if (limit != 0) {
                                    break;
                                }
                                chunk = buffer;
                                at = limit;
                            }
                            skipXor = true;
                            continue;
                        }
                        // Once every char is handled, the buffer becomes an interned String stored
                        // in the current slot.
                        if (limit <= pos) {
                            String value = new String(buffer).intern();
                            // The first pass (state -1) fills slot 0 and queues slot 1. State 0
                            // fills slot 1 and ends, so the loop makes exactly two passes.
                            switch (state) {
                                case 0:
                                    target[strArrIndex] = value;
                                    break decoding;
                                default:
                                    target[strArrIndex] = value;
                                    target = decoded;
                                    strArrIndex = 1;
                                    encoded = "";
                                    nextState = 0;
                                    continue decoding;
                            }
                        }
                        skipXor = false;
                    }
                }
                strings = decoded;
    }

    /**
     * Package-private, so only code in this package, such as the cached getIdentity in
     * JoltPdfProduct, creates instances.
     */
    JoltPdfIdentity() {
        super(strings[1], strings[0], new int[]{});
    }
}
