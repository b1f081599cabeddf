/*
 * Reads the body of a PDF literal string one character at a time and builds the decoded text into
 * a caller-supplied StringBuilder. Each addChar call either appends a character, tracks
 * parenthesis nesting, or advances escape state (backslash escapes and octal sequences of up to
 * three digits). The caller keeps feeding characters until getIsDone is true and then checks
 * getIsError and getError. The parser owns no input and only mutates the shared buffer.
 */
package com.ixleza.pdfdoc.midlevel;

class LiteralStringParser {

    /**
     * Number of octal digits consumed in the current escape, from 0 to 3.
     */
    private int octalDigitCount = 0;
    private StringBuilder buffer;
    private boolean escaped;
    private int parenDepth;
    /**
     * Counts backslash escapes with an unrecognized character; once non-zero, a raw line break
     * ends the string.
     */
    private int unknownEscapes = 0;
    private boolean isDone;
    private boolean isError;
    private String errorMessage;
    private static final String END_OF_INPUT_MESSAGE = decode("");

    // Strings are stored XOR-encoded with a five-step repeating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public LiteralStringParser(StringBuilder buf) {
        buffer = buf;
        // Starts at depth 1, so the string finishes when a ')' closes that first level.
        parenDepth = 1;
    }

    public final boolean getIsDone() {
        return isDone;
    }

    private void setDone(boolean tf) {
        isDone = tf;
    }

    public final boolean getIsError() {
        return isError;
    }

    private void setErrorFlag(boolean tf) {
        isError = tf;
    }

    public final String getError() {
        return errorMessage;
    }

    public final void setError(String s) {
        errorMessage = s;
    }

    /**
     * A negative value is treated as end of input: it sets the done flag and the error flag
     * together.
     */
    public void addChar(int i) {

        if (i < 0) {
            setDone(true);
            setErrorFlag(true);
            setError(END_OF_INPUT_MESSAGE);
            return;
        }

        char c = (char) i;

        if (escaped == false) {
            // Unescaped parentheses are appended and change the nesting depth, so a balanced "(a)"
            // inside the string stays part of the text.
            if (c == ')' || c == '(') {
                appendParen(c);
            } else if (c == '\\') {
                escaped = true;
            } else if (c == '\r' || c == '\n') {
                handleLineBreak(c);
            } else {
                buffer.append(c);
            }
        } else {
            // After three octal digits the escape is complete, so the current character is
            // processed again as ordinary input.
            if (octalDigitCount == 3) {
                escaped = false;
                octalDigitCount = 0;
                addChar(c);
            } else {
                if (MLPdfLexer.pdfIsOctalDigit(c)) {
                    appendOctalDigit(c);
                } else {
                    escaped = false;
                    // A non-octal character after one or two digits ends the octal escape; it is
                    // then reprocessed, for example "\12x" gives char 10 followed by 'x'.
                    if (octalDigitCount > 0) {
                        octalDigitCount = 0;
                        addChar(c);
                    } else {
                        switch (c) {
                            case 'n':
                                c = '\n';
                                break;
                            case 'r':
                                c = '\r';
                                break;
                            case 't':
                                c = '\t';
                                break;
                            case 'f':
                                c = '\f';
                                break;
                            case 'b':
                                c = '\b';
                                break;
                            case '(':
                            case ')':
                            case '\\':
                                break;
                            case '\r':
                            // A backslash directly before a line break appends nothing, joining
                            // the two lines.
                            case '\n':
                                return;
                            default:
                                // An unknown escape keeps the character itself, for example "\q"
                                // appends 'q'.
                                unknownEscapes++;
                        }
                        buffer.append(c);
                    }
                }
            }
        }
    }


    private void appendOctalDigit(char c) {
        if (octalDigitCount == 0) {
            // A placeholder zero is appended for the first digit, and each digit then shifts it
            // left by three bits.
            buffer.append((char) 0);
        }
        int digit = c - '0';
        // For "\101" the value goes 1, then 1*8+0=8, then 8*8+1=65, which is 'A'; three digits can
        // reach 511, and the result is not masked to a byte.
        int value = (buffer.charAt(buffer.length() - 1) << 3) + digit;
        buffer.setCharAt(buffer.length() - 1, (char) value);
        octalDigitCount++;
    }

    private void appendParen(char c) {
        // The closing ')' that ends the string is appended as well, so the caller gets it at the
        // end of the buffer.
        buffer.append(c);
        parenDepth += c == ')' ? -1 : 1;
        if (parenDepth == 0) {
            setDone(true);
        }
    }

    private void handleLineBreak(char c) {
        if (unknownEscapes > 0) {
            // With unknown escapes present, a raw line break ends the string early and removes a
            // trailing ')'.
            if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ')') {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            setDone(true);
        } else {
            buffer.append(c);
        }
    }
}
