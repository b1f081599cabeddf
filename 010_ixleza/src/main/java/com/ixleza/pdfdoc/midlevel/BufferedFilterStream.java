package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class BufferedFilterStream {
    // collects written bytes in a buffer and pushes them on to the
    // next stage when the buffer is full or on flush

    // the size of the buffer
    private final int bufferSize;
    // so what we do is have a buffer that we fill
    private byte[] buffer;
    private int count;
    // and we track how many total bytes have been passed
    // through
    private int totalWritten;
    // and a reference to the next stage
    private final PushStage next;

    public BufferedFilterStream(PushStage next, int size) {
        if (size <= 0)
            throw new IllegalArgumentException(m_strings[0]);
        this.next = next;
        this.bufferSize = size;
        this.buffer = new byte[bufferSize];
        reset();
    }

    public boolean isEmpty() {
        return (count == 0); 
    }

    public int write(byte[] bb, int offset, int len) throws IOException {
        int x = 0;
        for (; x < len; ++x) {
            if (count >= bufferSize)
                flushBuffer();
            buffer[count++] = bb[x + offset];
        }
        totalWritten += len;
        return len;
    }

    public void reset() {
        count = 0;
        totalWritten = 0;
    }

    private void flushBuffer() throws IOException {
        if (count == 0)
            return;
        PushStage next = this.next.getNext();
        if (next == null)
            throw new NullPointerException(m_strings[1]);
        next.push(buffer, 0, count);
        count = 0;
    }

    public int flush() throws IOException {
        flushBuffer();
        return totalWritten;
    }

    private static final String[] m_strings;

    static {
        String[] encoded = { "", "" };
        m_strings = new String[encoded.length];
        for (int x = 0; x < encoded.length; x++) {
            m_strings[x] = decode(encoded[x]);
        }
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int x = 0; x < chars.length; x++) {
            int key;
            switch (x % 5) {
            case 0:
                key = 96;
                break;
            case 1:
                key = 3;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 116;
                break;
            default:
                key = 1;
                break;
            }
            chars[x] = (char) (chars[x] ^ key);
        }
        return new String(chars).intern();
    }
}
