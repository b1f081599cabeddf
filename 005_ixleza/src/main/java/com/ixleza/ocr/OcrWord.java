package com.ixleza.ocr;

/**
 * A recognised word.
 */
public class OcrWord {
    private String text;

    /**
     * The text is kept as given. A null text appears as "null" in OcrLine.getText.
     */
    public OcrWord(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
