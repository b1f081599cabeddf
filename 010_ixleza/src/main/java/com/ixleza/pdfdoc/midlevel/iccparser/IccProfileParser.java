/*
 * Reads an ICC profile header from an image stream and checks it before anyone uses it. parse
 * clears the previous state, builds a ProfileHeader, and hands it to checkHeader. checkHeader
 * tests the device class against the deviceClasses table, the magic field against one entry of
 * messages, and the rendering intent against a range. The first failure sets lastError, and
 * callers read the outcome through getHeader and getLastError. The static helpers turn a packed
 * four-byte tag into text and read a six-field date.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.imaging.colormanagement.support.ProfileHeader;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeReader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class IccProfileParser {

    /**
     * Set by parse and kept even when checkHeader rejects it, so getHeader can return a header
     * that failed validation; it is null only after reset or when ProfileHeader.fromStream gives
     * nothing.
     */
    private ProfileHeader header;
    /**
     * Empty after a successful parse; otherwise it holds the text for the first check that failed.
     */
    private String lastError;

    /**
     * Returns true only when a header was read and every check in checkHeader passed; on false,
     * getLastError explains why.
     */
    public boolean parse(ImageInputStream in) throws IOException {
        // Clears header and lastError first so that a failed call never leaves the previous
        // profile's header or error behind.
        reset();

        header = ProfileHeader.fromStream(in);

        if (header == null) {
            lastError = messages[4];
            return false;
        }

        // A one-slot array serves as an output parameter: checkHeader writes its failure text into
        // slot 0, and parse copies it into lastError.
        final String[] message = new String[1];
        message[0] = "";
        if (!checkHeader(message)) {
            lastError = message[0];
            return false;
        }

        return true;
    }

    private void reset() {
        lastError = "";
        header = null;
    }

    /**
     * Linear scan with exact, case-sensitive equals; a null deviceClass throws
     * NullPointerException here rather than returning false.
     */
    private static boolean isSupportedDeviceClass(String deviceClass) {
        for (String s : deviceClasses) {
            if (deviceClass.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seven entries, filled by the static initializer after messages.
     */
    private static final String[] deviceClasses;

    /**
     * Checks run in a fixed order (device class, magic, rendering intent), and the first failure
     * decides the message, so a header with several faults reports only the earliest.
     */
    private boolean checkHeader(String[] message) {
        if (header == null) {
            message[0] = messages[1];
            return false;
        }

        if (!isSupportedDeviceClass(header.deviceClass)) {
            message[0] = "Unsupported device class: " + header.deviceClass;
            return false;
        }

        if (!header.magic.equals(messages[3])) {
            message[0] = messages[2] + header.magic;
            return false;
        } else if ((header.renderingIntent & 0xFFFF) > 3) {
            message[0] = messages[0] + header.renderingIntent;
            return false;
        } else {
            return true;
        }
    }

    public final ProfileHeader getHeader() {
        return header;
    }

    public final String getLastError() {
        return lastError;
    }

    /**
     * Five entries, used by index: 0 and 2 are message prefixes, 1 and 4 are whole messages, and 3
     * is the expected magic value.
     */
    private static final String[]  messages;

    // Decodes the obfuscated string tables when the class is loaded.
    static {
        // Builds two tables in one labelled loop. Each pass turns encoded into an interned string
        // and stores it at target[slot]; the switch on current then picks the next slot. Trace:
        // the first pass has current -1, so default fills slot 0. Cases 0 to 3 fill slots 1 to 4,
        // and case 3 publishes the five-slot array as decodedMessages and starts a seven-slot
        // array. Cases 4 to 10 fill slots 0 to 6, and case 10 ends the loop with
        // decodedDeviceClasses.
        String[] table = new String[5];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int next = -1;
        String[] decodedMessages = null;
        String[] decodedDeviceClasses = null;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            int state;
            if (length == 1) { // an empty string has no first character to decode
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        // The XOR key depends on the character position: pos % 5 picks one of five
                        // values, and the cycle repeats every five characters.
                        switch (pos % 5) {
                            case 0:
                                key = 99;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 2;
                                break;
                            case 3:
                                key = 41;
                                break;
                            default:
                                key = 126;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            decodedMessages = table;
                            table = new String[7];
                            target = table;
                            slot = 0;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 8;
                            continue decode;
                        case 8:
                            target[slot] = value;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 9;
                            continue decode;
                        case 9:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            next = 10;
                            continue decode;
                        case 10:
                            target[slot] = value;
                            decodedDeviceClasses = table;
                            break decode;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        messages = decodedMessages;
        deviceClasses = decodedDeviceClasses;
    }

    /**
     * Unpacks the int from its most significant byte down. For example, 0x41424344 gives temp =
     * {0x44, 0x43, 0x42, 0x41}, which is reversed into data = {0x41, 0x42, 0x43, 0x44}, the string
     * "ABCD".
     */
    public static String stringFromTag (int tag) {
        char[] data = new char[4];
        char[] temp = new char[4];
        temp[0] = (char)(tag & 0xFF);
        temp[1] = (char)((tag >> 8) & 0xFF);
        temp[2] = (char)((tag >> 16) & 0xFF);
        temp[3] = (char)((tag >> 24) & 0xFF);
        data[0] = temp[3];
        data[1] = temp[2];
        data[2] = temp[1];
        data[3] = temp[0];
        return new String(data, 0, data.length);
    }

    /**
     * Reads six consecutive shorts (year, month, day, hour, minute, second) through
     * TrueTypeReader.read and returns false as soon as any read fails.
     */
    public static boolean readDate(ImageInputStream in, DateTime[] date) throws IOException {
        // Stores the epoch first so that date[0] holds a value even when a read fails partway and
        // the method returns false.
        date [0] = new DateTime(0L);
        short[] data = new short[1];

        if (!TrueTypeReader.read(in, data))
            return false;

        short year = data[0];

        if (!TrueTypeReader.read(in, data))
            return false;

        short month = data[0];

        if (!TrueTypeReader.read(in, data))
            return false;

        short day = data[0];

        if (!TrueTypeReader.read(in, data))
            return false;

        short hour = data[0];

        if (!TrueTypeReader.read(in, data))
            return false;

        short min = data[0];

        if (!TrueTypeReader.read(in, data))
            return false;

        short sec = data[0];

        // Joda's constructor uses the default time zone and throws IllegalFieldValueException for
        // an out-of-range field such as month 13, so bad stream data surfaces as an exception, not
        // as false.
        date [0] = new DateTime(year, month, day, hour, min, sec);

        return true;
    }
}
