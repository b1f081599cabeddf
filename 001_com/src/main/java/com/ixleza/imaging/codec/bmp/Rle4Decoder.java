/*
 * Decodes RLE4-compressed BMP pixel data one scanline per call to decodeNextScanline, reading
 * two-byte records from the stream. Each record either repeats a byte's two 4-bit values or
 * escapes to end-of-line, end-of-bitmap, delta or an absolute run. Nibbles are unpacked into
 * pixels and then packed back two per byte into the caller's scanline. State in row, repeatEnd and
 * carry persists between calls, so calls must follow scanline order.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** Provides decoding to process RLE4 compressed BMP files.
 */
class Rle4Decoder {
    private ImageInputStream stream;
    
    private int width;
    private int height;

    /**
     * Index of the next scanline to decode; reaching height makes further calls return at once.
     */
    private int row = 0;

    /**
     * Absolute runs have at most 255 nibbles, so they fit in 128 bytes here.
     */
    private byte[] absoluteBuffer = new byte[256];

    /**
     * Holds one 4-bit value (0..15) per entry, up to width * 2 entries, before packing.
     */
    private byte[] pixels;
    /**
     * Rows below this index were skipped by a delta and are consumed one per call without reading
     * the stream.
     */
    private int repeatEnd = 0;
    /**
     * Column at which the row after a vertical delta resumes.
     */
    private int carry = 0;

    /** Creates Rle4Decoder object that can be used to process RLE4 bitmap pixels.
     * @param input stream from which RLE4 pixel data shall be read.
     * @param numPixelsPerLine number of pixels in each scanline.
     * @param numScanLines number of scanlines in image.
     */
    public Rle4Decoder(ImageInputStream input, int numPixelsPerLine, int numScanLines) {
        if (input == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }

        stream = input;
        width = numPixelsPerLine;
        height = numScanLines;
        // Sized to match the width * 2 bound used by every overflow check in decodeNextScanline.
        pixels = new byte[width * 2];
    }

    /** Processes input stream to transform it into specified scanline.
     */
    public void decodeNextScanline(byte[] scanline) throws IOException {
        // A skipped row leaves the caller's scanline untouched.
        if (row < repeatEnd) {
            row++;
            return;
        }

        if (row >= height) {
            return;
        }

        // Dump any carry from last repeat
        int destX = carry;
        carry = 0;

        // Each pass consumes one record: a count byte and a value or escape byte.
        while (destX <= width * 2) {
            try {
                int nLength = stream.readUnsignedByte();
                int count = stream.readUnsignedByte();
                
                if (nLength == 0) {
                    // Escape
                    switch(count) {
                    case 0:
                        // End of line
                        row++;
                        packNibbles(scanline, destX);
                        return;
                    case 1:
                        // End of bitmap
                        row = height;
                        packNibbles(scanline, destX);
                        return;
                    case 2:
                        int x = stream.readUnsignedByte();
                        int y = stream.readUnsignedByte();
                        if (x < 0) {
                            throw new CodecException(MESSAGES[2]);
                        }
                        if (y > 0) {
                            if (destX + x > width * 2) {
                                throw new CodecException(MESSAGES[2]);
                            }
                            // For example, with row 4 and y = 3, row becomes 5 and the calls for
                            // rows 5 and 6 are no-ops.
                            repeatEnd = row + y;
                            carry = destX + x;
                            row++;
                            packNibbles(scanline, destX);
                            return;
                        } else {
                            if (destX + x > width * 2) {
                                throw new CodecException(MESSAGES[2]);
                            }
                            destX += x;
                        }
                        break;
                    default:
                        // Copy this many uncompressed pixels
                        int read =count >> 1;
                        read += count & 1;
                        int loaded = stream.read(absoluteBuffer, 0, read);
                        if (loaded != read) {
                            throw new CodecException(MESSAGES[1]);
                        }
                        // Absolute data is padded to an even byte count, so three bytes read are
                        // followed by one skipped byte.
                        if ((loaded & 1) != 0) {
                            // Odd number of bytes, must read the byte boundary
                            stream.readByte();
                        }
                        // don't write too many pixels
                        if (count + destX > width *2) {
                            throw new CodecException(MESSAGES[3]);
                        }
                        for (int i = 0; i < count; ++i) {
                            if ((i & 1) == 0) {
                                pixels[destX + i] = (byte)((absoluteBuffer[i >> 1] >> 4) & 0xF);
                            } else {
                                pixels[destX + i] = (byte)(absoluteBuffer[i >> 1] & 0xF);
                            }
                        }                        
                        destX += count;
                    }
                } else {
                    // Copy the byte nLength times
                    // don't write too many pixels
                    if (destX + nLength > width * 2) {
                        throw new CodecException(MESSAGES[2]);
                    }
                    // For nLength = 5 and count = 0xAB, the run is A, B, A, B, A.
                    for (int i = 0; i < nLength; ++i)  {
                        if ((i & 1) == 0) {
                            pixels[destX + i] = (byte)((count >> 4) & 0xF);
                        } else {
                            pixels[destX + i] = (byte)(count & 0xF);
                        }
                    }
                    destX += nLength;                    
                }
            } catch (EOFException err) {
                // A truncated stream is reported as a codec error
                throw new CodecException(MESSAGES[4]);
            }
        }

        // Run off end of row
        packNibbles(scanline, destX);
    }

    /**
     * Pairs pixels[srcX] and pixels[srcX + 1] into byte srcX / 2.
     */
    private void packNibbles(byte[] row, int len) {
        for (int srcX = 0; srcX < len; srcX += 2) {
            try {
                // Entries are already masked to 0..15, so the OR does not mix bits; pixels 3 and 7
                // give 0x37.
                row[srcX >> 1] = (byte)((pixels[srcX] << 4) | pixels[srcX + 1]);
            } catch (IllegalArgumentException err) {
                throw err;
            }
        }
    }

    /**
     * By use, index 0 is for a null stream, 1 for a short absolute read, 2 for delta or run
     * overflow, 3 for absolute overflow and 4 for a truncated stream.
     */
    private static final String[] MESSAGES;

    static {
        MESSAGES = new String[5];
        MESSAGES[0] = decode("");
        MESSAGES[1] = decode("");
        MESSAGES[2] = decode("");
        MESSAGES[3] = decode("");
        MESSAGES[4] = decode("");
    }

    // Strings are stored XOR-scrambled with a five-char key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each char is XORed with one of five values chosen by its index modulo 5, and the result
        // is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
