package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// This class parses a standard ICC color profile.                                                                  //
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

class ProfileParser {

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };
    private ProfileHeader header;
    private TagTable tagTable;
    private String lastError;
    private static final String[] deviceClasses = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    public ProfileParser() {
    }

    // Removes the XOR mask from a string literal of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Parses a standard ICC profile stream - Returns true if the stream was parsed successfully. In this case   //
    //                                        the header and the tag table are available from the class methods. //
    //                                        Returns false if the stream is invalid.                            //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean parse(ImageInputStream inputStream)
        throws IOException {
        reset();

        // Read the profile header
        header = ProfileHeader.fromStream(inputStream);

        // The header may be null (for example if the stream is not a standard ICC)
        if (header == null) {
            lastError = strings[6];
            return false;
        }

        // Header basic validation...
        String[] errorMsg = new String[1];
        errorMsg[0] = "";
        if (!validateHeader(errorMsg)) {
            lastError = errorMsg[0];
            return false;
        }

        // We have what seems a valid standard ICC profile, try reading its tag table
        tagTable = TagTable.fromStream(inputStream);

        // The tag table may be null
        if (tagTable == null) {
            lastError = strings[5];
            return false;
        }

        // At this point we have a valid parsed profile
        return true;
    }

    /**
     * Resets the state of this object.
     */
    private void reset() {
        lastError = "";
        header = null;
        tagTable = null;
    }

    /**
     * Checks if a device class is supported by this ICC API (we only understand a limited set of device classes).
     *
     * @param deviceClass the device class to check.
     * @return true if the device class is supported.
     */
    private static boolean isSupportedDeviceClass(String deviceClass) {
        for (String validDeviceClass : deviceClasses) {
            if (deviceClass.equals(validDeviceClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates the header for any invalid field.
     *
     * @param errorMsg an error message is returned in its first element if the check fails.
     * @return true if the header is valid.
     */
    private boolean validateHeader(final String[] errorMsg) {
        if (header == null) {
            errorMsg[0] = strings[4];
            return false;
        }

        // Check if the device class is supported
        if (!isSupportedDeviceClass(header.deviceClass)) {
            errorMsg[0] = "Unsupported device class: " + header.deviceClass;
            return false;
        }

        // Check if the profile magic is OK
        if (!header.magic.equals(strings[1])) {
            errorMsg[0] = strings[2] + header.magic;
            return false;
        }

        // Check if the redering intent is OK
        // We mask the upper 16 bits
        if ((header.renderingIntent & 0xFFFF) > 3) {
            errorMsg[0] = strings[3] + header.renderingIntent;
            return false;
        }

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods for accessing the parse results.                                                                  //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public final ProfileHeader getHeader() {
        return header;
    }

    public final TagTable getTagTable() {
        return tagTable;
    }

    public final String getLastError() {
        return lastError;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // A few static utility methods.                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // Returns the textual representation of a tag.
    public static String stringFromTag(final int tag) {
        char c1 = (char) (tag & 0xFF);
        char c2 = (char) ((tag >> 8) & 0xFF);
        char c3 = (char) ((tag >> 16) & 0xFF);
        char c4 = (char) ((tag >> 24) & 0xFF);
        return new String(new char[] { c4, c3, c2, c1 });
    }

    // A utility method to read an ICC date time value.
    public static boolean readDate(final ImageInputStream inputStream, final short[] dateTime) throws IOException {
        if (dateTime.length != 6) {
            throw new IllegalArgumentException(strings[0]);
        }
        short[] intValue = new short[1];
        if (!BinaryFieldReader.read(inputStream, intValue)) {
            return false;
        }
        dateTime[0] = intValue[0];
        if (!BinaryFieldReader.read(inputStream, intValue)) {
            return false;
        }
        dateTime[1] = intValue[0];
        if (!BinaryFieldReader.read(inputStream, intValue)) {
            return false;
        }
        dateTime[2] = intValue[0];
        if (!BinaryFieldReader.read(inputStream, intValue)) {
            return false;
        }
        dateTime[3] = intValue[0];
        if (!BinaryFieldReader.read(inputStream, intValue)) {
            return false;
        }
        dateTime[4] = intValue[0];
        if (!BinaryFieldReader.read(inputStream, intValue)) {
            return false;
        }
        dateTime[5] = intValue[0];
        return true;
    }
}
