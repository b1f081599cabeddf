/*
 * Runs, as a repair task, a change to the problem's source dictionary: it stores the name held in
 * value under the KEY name entry. It then copies the same value into output, so the caller can see
 * which value was applied.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class ValueRepairMechanism extends ReparationMechanism<PdfDictionary, RepairContext> {
    /**
     * Must hold a String when task runs, since task casts it; another type throws
     * ClassCastException.
     */
    final AtomicReference value;
    final AtomicReference output;
    
    private static final String KEY = decode("");
    
    // Strings are stored XOR-encoded with a five-step repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    ValueRepairMechanism(final AtomicReference value, final AtomicReference output) {
        super();
        this.value = value;
        this.output = output;
    }
    
    @Override
    public void task(final Problem<PdfDictionary, RepairContext> p, final RepairContext ctx) {
        // put replaces an existing entry for KEY with the new name.
        p.getSource().put(new PdfName(ValueRepairMechanism.KEY), new PdfName((String) this.value.get()));
        this.output.set(this.value.get());
    }
}
