package com.ixleza.pdfdoc.generating.annotations;

import java.util.function.Function;

/**
 * Makes a choice of a text.
 */
class StringToChoicePair implements Function<String, ChoicePair> {

    public ChoicePair apply(String text) {
        // Text only, with no export name, so the choice exports as its plain text.
        return new ChoicePair(text);
    }
}
