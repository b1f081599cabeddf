/*
 * Reads the header of a RIFF WAVE stream and exposes its format fields and audio data. The
 * constructor parses at once: it checks the RIFF tag, the declared size against the stream length,
 * and the WAVE tag. It then records where the chunk list starts, finds the format chunk and copies
 * its fields into the properties behind the WavReader getters. getDataStream later scans the same
 * chunk list from that recorded start for the data chunk and returns a segment over its bytes. All
 * integers are read little-endian. Parse failures are swallowed, so the getters return whatever
 * was set before the failing step.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.StreamSegment;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class AtalaWavReader implements WavReader {
    private ImageInputStream stream;
    /**
     * Becomes true once parsing starts. A failed parse clears it, so the parseHeader call in
     * getDataStream tries again.
     */
    private boolean parsed;

    public AtalaWavReader(ImageInputStream stream) {
        if (stream == null) {
            // A null stream is refused before parseHeader reads from it.
            throw new IllegalArgumentException();
        }
        this.stream = stream;
        parseHeader();
    }

    private void parseHeader() {
        if (parsed) {
            return;
        }
        try {
            // Set before any read, so a repeated call does nothing. The catch below clears it when
            // any step throws, and fields assigned before that step keep their values.
            parsed = true;

            int magic;

            magic = readInt();
            if (magic != riffMagic) {
                throw new IOException(strings[6]);
            }

            int size = readInt();
            // The RIFF size counts every byte after the 8-byte tag and size field. For example, a
            // 1,044-byte stream must declare 1,036, and any other value rejects the stream.
            if (size != stream.length() - 8) {
                throw new IOException(strings[5] + (stream.length() - 8)
                        + strings[2] + size);
            }

            magic = readInt();
            if (magic != waveMagic) {
                throw new IOException(strings[1]);
            }

            chunkStart = stream.getStreamPosition(); // start of the first chunk

            if (!findChunk(fmtChunkId)) {
                throw new IOException(strings[3]);
            }

            size = readInt();
            // The six fixed format fields read next take 2+2+4+4+2+2 = 16 bytes, so a shorter
            // chunk is refused.
            if (size < 16) {
                throw new IOException(strings[4]);
            }

            // These reads follow the byte layout of the format chunk; reordering them would fill
            // fields from the wrong offsets.
            setCompression(compressionFromCode(readShort()));
            setChannels(readShort());
            setSamplingRate(readInt());
            setBytesPerSecond(readInt());
            setBlockAlignment(readShort());
            setBitsPerSample(readShort());

            // For example, a chunk size of 22 expects a count of 4, and only then are those 4
            // bytes read into extraFormatBytes.
            int extraBytes = readShort();
            if (extraBytes <= 0 || extraBytes != size - 18) { // the size counts the 2-byte count too
                return; // Drop any extra bytes, more or less than expected
            }

            setExtraFormatBytes(new byte[extraBytes]);
            stream.read(getExtraFormatBytes(), 0, extraBytes);
        } catch (IOException notParsable) {
            parsed = false;
        }

    }

    @Override
    public ImageInputStream getDataStream() {
        try {
            parseHeader();
            // findChunk restarts at chunkStart on every call, so this works wherever the stream
            // was left. After a match, the stream sits on the chunk's size field.
            if (!findChunk(dataChunkId)) {
                return null;
            }
            int dataSize = readInt();
            // The segment begins right after the size field and spans the declared size. A missing
            // chunk or an IOException gives null instead.
            return new StreamSegment(stream,
                    stream.getStreamPosition(),
                    dataSize);
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Codes not listed map to UNKNOWN. Because readShort returns a signed value, the code 0xFFFF
     * arrives as -1 and maps to EXPERIMENTAL.
     */
    private WavCompression compressionFromCode(short compression) {
        try {
            switch (compression) {
                case 0x01:
                    return WavCompression.PCM;
                case 0x02:
                    return WavCompression.ADPCM;
                case 0x06:
                    return WavCompression.ALAW;
                case 0x07:
                    return WavCompression.MULAW;
                case 0x11:
                    return WavCompression.IMAADPCM;
                case 0x14:
                    return WavCompression.ITUG723;
                case 0x31:
                    return WavCompression.GSM610;
                case 0x40:
                    return WavCompression.ITUG721;
                case 0x50:
                    return WavCompression.MPEG;
                case -1:
                    return WavCompression.EXPERIMENTAL;
                default:
                    return WavCompression.UNKNOWN;
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        }

    }

    // Assumes that parsing has occurred (and was successfull)
    // Seeks to the beginning of the chunk found
    private boolean findChunk(int chunkId) {
        // Walks the chunk list from chunkStart. It reads each id, and on a mismatch reads the
        // length and skips that many bytes. On a match, the stream is left just after the id, so
        // the caller reads the chunk size next. A negative length (a stored size of 2^31 or more)
        // returns false. Reaching the end makes readInt throw, which also returns false.
        try {
            stream.seek(chunkStart);
            while (readInt() != chunkId) {
                // size of the chunk
                int chunklength = readInt();
                if (chunklength < 0) {
                    return false;
                }
                stream.seek(stream.getStreamPosition() + chunklength);
            }
            return true; // we found our chunk
        } catch (IOException ex) {
            return false;
        }

    }

    /**
     * Reads four bytes with one read call and throws if fewer arrive. Bytes are combined from last
     * to first, which is little-endian: bytes 01 02 03 04 give 0x04030201.
     */
    private int readInt() throws IOException {
        int value = 0;
        byte[] buf = new byte[4];
        try {
            if (stream.read(buf, 0, buf.length) != buf.length) {
                throw new IOException(strings[0]);
            }
        } catch (IOException ex) {
            throw ex;
        }

        for (int i = buf.length - 1; i >= 0; i--) {
            value = value << 8;
            value = value | (buf[i] & 0xFF);
        }

        return value;
    }

    /**
     * Same little-endian scheme over two bytes. The cast to short turns values from 0x8000 upward
     * negative; for example, bytes FF FF give -1.
     */
    private short readShort() throws IOException {
        int value = 0;
        byte[] buf = new byte[2];
        try {
            if (stream.read(buf, 0, buf.length) != buf.length) {
                throw new IOException(strings[7]);
            }
        } catch (IOException ex) {
            throw ex;
        }

        for (int i = buf.length - 1; i >= 0; i--) {
            value = value << 8;
            value = value | (buf[i] & 0xFF);
        }

        return (short) value;
    }

    /**
     * Position of the first chunk after the WAVE tag. parseHeader sets it, and every findChunk
     * scan starts from it. It stays 0 if parsing fails before that point.
     */
    long chunkStart;

    /**
     * These tags are compared with readInt results, so each constant is the little-endian int of
     * its four tag bytes.
     */
    private final int riffMagic = 0x46464952;
    private final int waveMagic = 0x45564157;
    private final int fmtChunkId = 0x20746d66;
    private final int dataChunkId = 0x61746164;

    //
    // public WavReader Properties
    //
    private WavCompression compression = WavCompression.UNKNOWN;

    @Override
    public WavCompression getCompression() {
        return compression;
    }

    private void setCompression(WavCompression compression) {
        this.compression = compression;
    }

    private int channels;

    @Override
    public int getChannels() {
        return channels;
    }

    private void setChannels(int channels) {
        this.channels = channels;
    }

    private int samplingRate;

    @Override
    public int getSamplingRate() {
        return samplingRate;
    }

    private void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    private int bytesPerSecond;

    @Override
    public int getBytesPerSecond() {
        return bytesPerSecond;
    }

    private void setBytesPerSecond(int bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    private int blockAlignment;

    @Override
    public int getBlockAlignment() {
        return blockAlignment;
    }

    private void setBlockAlignment(int blockAlignment) {
        this.blockAlignment = blockAlignment;
    }

    private short bitsPerSample;

    @Override
    public short getBitsPerSample() {
        return bitsPerSample;
    }

    private void setBitsPerSample(short bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * Null unless the format chunk carried an extra block whose count matched its size. The getter
     * returns this same array.
     */
    byte[] extraFormatBytes;

    @Override
    public byte[] getExtraFormatBytes() {
        return extraFormatBytes;
    }

    private void setExtraFormatBytes(byte[] extraFormatBytes) {
        this.extraFormatBytes = extraFormatBytes;
    }

    /**
     * Eight message texts for the IOExceptions thrown in parseHeader, readInt and readShort.
     */
    private static final String[] strings;
    static {
        // Fills the table in a fixed order. The first pass fills entry 0, states 0 to 5 fill
        // entries 1 to 6, and state 6 fills entry 7 and publishes the array.
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int state = -1;
        l1: for (;;) {
            char chars[] = encoded.toCharArray();
            // XOR each character with the rotating key
            for (int pos = 0, length = chars.length; pos < length; ++pos) {
                int key;
                // Position modulo 5 picks the key; for example, position 9 gives 4 and the default
                // key 97.
                switch (pos % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 103;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Construct resulting string
            String value = new String(chars).intern();
            // Move to next output
            switch (state) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue l1;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue l1;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue l1;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue l1;
                case 4:
                    decoded[index] = value;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue l1;
                case 5:
                    decoded[index] = value;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue l1;
                case 6:
                    decoded[index] = value;
                    strings = decoded;
                    break l1;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue l1;
            }
        }
    }
}
