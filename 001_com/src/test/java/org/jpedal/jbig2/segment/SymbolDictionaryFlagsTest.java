package org.jpedal.jbig2.segment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.jpedal.jbig2.segment.symboldictionary.SymbolDictionaryFlags;
import org.junit.jupiter.api.Test;

class SymbolDictionaryFlagsTest {

    /**
     * The field names are hidden (blank), so every field lands on one key and the last, bit 12, is what stays.
     */
    @Test
    void flagBitsUnderTheirBlankNames() {
        final SymbolDictionaryFlags flags = new SymbolDictionaryFlags();
        // 0x1000 sets only bit 12, so the one remaining key maps to 1.
        flags.parseFlags(0x1000);
        assertEquals(Collections.singletonMap("", 1), flags.flagValues);
        // 0x0fff sets bits 0 to 11 but clears bit 12. A second parse leaves the single entry at 0.
        flags.parseFlags(0x0fff);
        assertEquals(Collections.singletonMap("", 0), flags.flagValues);
    }
}
