package com.ixleza.ocr;

/**
 * A recognised line of words.
 */
public class OcrLine {
    private OcrWordCollection words;

    public OcrLine(OcrWordCollection words) {
        this.words = words;
    }

    /**
     * Gets the text of the words, separated by spaces.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (OcrWord word : words) {
            // A space goes before every word but the first. An empty first word leaves the builder
            // empty, so no space goes before the next word: "", "a" gives "a".
            if (sb.length() != 0)
                sb.append(' ');
            sb.append(word.getText());
        }
        return sb.toString();
    }
}
