package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** Provides decoding to process RLE8 compressed BMP files.
 */
class Rle8Decoder {
    private ImageInputStream stream;

    private int width;
    private int height;

    private int row = 0;
    private byte[] absoluteBuffer = new byte[256];
    private int repeatEnd = 0;
    private int carry = 0;

    /** Creates Rle8Decoder object that can be used to process RLE8 bitmap pixels.
     * @param input stream from which RLE8 pixel data shall be read.
     * @param numPixelsPerLine number of pixels in each scanline.
     * @param numScanLines number of scan lines in image.
     */
    public Rle8Decoder(ImageInputStream input, int numPixelsPerLine, int numScanLines) {
        if (input == null)
            throw new IllegalArgumentException(MESSAGES[4]);

        stream = input;
        width = numPixelsPerLine;
        height = numScanLines;
    }

    /** Processes input stream to transform it into specified scanline.
     */
    public void decodeNextScanline(byte[] row) throws IOException {
        if (this.row < repeatEnd) {
            ++this.row;
            return;
        }

        if (this.row >= height) {
            return;
        }

        // Dump any carry from last repeat
        int destX = carry;
        carry = 0;

        while (destX <= width) {
            try {
                int nLength = stream.readUnsignedByte();
                int value = stream.readUnsignedByte();
                if (nLength == 0) {
                    // Escape
                    switch(value) {
                    case 0:
                        // End of line
                        ++this.row;
                        return;
                    case 1:
                        // End of bitmap
                        this.row = this.height;
                        return;
                    case 2:
                        // Get delta
                        int x = stream.readUnsignedByte();
                        int y = stream.readUnsignedByte();
                        if (x < 0) {
                            throw new CodecException(MESSAGES[1]);
                        }
                        if (y > 0) {
                            if (destX + x > width) {
                                throw new CodecException(MESSAGES[1]);
                            }
                            this.repeatEnd = this.row + y;
                            carry = destX + x;
                            ++this.row;
                            return;                            
                        } else {
                            if (destX + x > width) {
                                throw new CodecException(MESSAGES[1]);
                            }
                            destX += x;
                        }
                        break;
                    default:
                        // Copy this many uncompressed pixels
                        int nRead = stream.read(absoluteBuffer, 0, value);
                        if (nRead != value) {
                            throw new CodecException(MESSAGES[2]);
                        }
                        if ((nRead & 1) != 0) {
                            // Odd number of bytes, must read the byte boundary
                            stream.readByte();
                        }
                        // don't write too many pixels
                        if (nRead + destX > width) {
                            throw new CodecException(MESSAGES[0]);
                        }
                        System.arraycopy(absoluteBuffer, 0, row, destX, nRead);
                        destX += nRead;
                    }
                } else {
                    // Copy the byte nLength times
                    // don't write too many pixels
                    if (destX + nLength > width) {
                        throw new CodecException(MESSAGES[1]);
                    }
                    for (int i = 0; i < nLength; ++i) {
                        row[destX + i] = (byte)value;
                    }
                    destX += nLength;
                }
            } catch (EOFException err) {
                // A truncated stream is reported as a codec error
                throw new CodecException(MESSAGES[3]);
            }
        }
    }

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
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
