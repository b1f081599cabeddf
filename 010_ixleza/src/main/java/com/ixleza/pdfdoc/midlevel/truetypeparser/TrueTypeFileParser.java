package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents a parsed TrueType font file.
 */
@AtalaInternal
public class TrueTypeFileParser
{
    private OffsetTable offsetTable;
    /**
     * The getters return these same list instances. reset() clears them in place, so a list a
     * caller already holds changes on the next parse.
     */
    private TableDirectoryList tableDirectories = new TableDirectoryList();

    // we keep around the name_table directory. This is required to perform further parsing.
    private TableDirectory nameDirectory = null;
    private NameTableHeader nameTableHeader = null;
    private NameRecordList nameRecords = new NameRecordList();

    private NameRecord fontFamily;
    private NameRecord fontSubfamily;
    private NameRecord fontFullName;
    private NameRecord fontPostScriptNameRecord;

    public final OffsetTable getOffsetTable()
    {
        return offsetTable;
    }

    public final TableDirectoryList getTableDirectories()
    {
        return tableDirectories;
    }

    public final TableDirectory getNameDirectory()
    {
        return nameDirectory;
    }

    public final NameTableHeader getNameTableHeader()
    {
        return nameTableHeader;
    }

    public final NameRecordList getNameRecords()
    {
        return nameRecords;
    }

    public final NameRecord getFontFamily()
    {
        return fontFamily;
    }

    public final NameRecord getFontSubfamily()
    {
        return fontSubfamily;
    }

    public final NameRecord getFontFullName()
    {
        return fontFullName;
    }

    public final NameRecord getFontPostScriptNameRecord()
    {
        return fontPostScriptNameRecord;
    }

    /**
     * Decodes the bytes of a name record into a Java string, choosing the
     * encoding by whether the record is a Unicode entry.
     *
     * @param bytes
     *            the raw string bytes
     * @param isPlatformUnicode
     *            do a basic check if the string is a unicode entry
     * @return the java string
     */
    private static String decodeName(byte[] bytes, boolean isPlatformUnicode)
    {
        // The Unicode choice and the other choice each name an encoding from the string table.
        if ((isPlatformUnicode ? stringTable[2] : stringTable[1]).isEmpty()) {
            return new String(bytes); // a blank encoding name: the platform's default encoding
        }
        try {
            return new String(bytes,
                    isPlatformUnicode ? stringTable[2] : stringTable[1]);
        }
        catch (UnsupportedEncodingException e) {
            // An encoding the JVM lacks becomes an unchecked exception, which parse does not
            // catch.
            throw new IllegalArgumentException(stringTable[0]);
        }
    }

    private void reset()
    {
        this.offsetTable = null;
        this.tableDirectories.clear();
        this.nameRecords.clear();
        this.nameDirectory = null;
        this.nameTableHeader = null;
        this.fontFamily = null;
        this.fontSubfamily = null;
        this.fontFullName = null;
        this.fontPostScriptNameRecord = null;
    }

    /**
     * Parses a TrueType font from a stream. If successful, initializes the read-only nameRecord
     * fields.
     * 
     * @param stream
     *            a seekable ImageInputStream
     * @return true if parsed successfully.
     * @throws java.io.IOException
     *             if the I/O stream cannot be read.
     */
    public boolean parse(ImageInputStream stream)
            throws IOException
    {
        if (stream == null) {
            throw new IllegalArgumentException(stringTable[24]);
        }

        // Clears the previous result so one parser can be reused. A parse that returns false can
        // still leave the tables it read before stopping.
        reset();
        // The header is always read from byte 0; the stream's position on entry is ignored.
        stream.seek(0);
        offsetTable = OffsetTable.fromStream(stream);

        if (offsetTable == null) {
            return false;
        }

        // Only the version 1.0 signature is accepted; any other gives false.
        if (offsetTable.majorVersion != 1 || offsetTable.minorVersion != 0) {
            return false;
        }

        // parse table directory
        stream.seek(12);
        for (int i = 0; i < offsetTable.tableCount; i++) {
            TableDirectory td = TableDirectory.fromStream(stream);
            if (td == null) {
                return false;
            }

            // If the directory lists the naming table more than once, the last entry is kept.
            if (td.isNameEntry()) {
                nameDirectory = td;
            }

            tableDirectories.add(td);
        }

        // if we cant find the name table, its not a font for us to use.
        if (nameDirectory == null) {
            return false;
        }

        stream.seek(nameDirectory.offset & 0xFFFFFFFFL);
        nameTableHeader = NameTableHeader.fromStream(stream);
        if (nameTableHeader == null) {
            return false;
        }

        // each name record follows.
        for (int i = 0; i < nameTableHeader.nrCount; i++) {
            NameRecord nr = NameRecord.fromStream(stream);

            if (nr == null) {
                return false;
            }
            nameRecords.add(nr);

            // The record is 12 bytes; this is where the next record starts.
            long previousPosition = stream.getStreamPosition();

            // go to the string entry location
            long stringDataPosition = (nameDirectory.offset & 0xFFFFFFFFL) + (nr.stringOffset & 0xFFFFFFFFL)
                    + (nameTableHeader.storageOffset & 0xFFFFFFFFL);
            stream.seek(stringDataPosition);

            // read the string entry, which must lie within the stream.
            if (nr.stringLength < 0) {
                return false;
            }
            long streamLength = stream.length();
            // length() returns -1 when the length is unknown. The bounds check is then skipped,
            // and a short read below still stops the parse.
            if (streamLength >= 0 && (stringDataPosition < 0
                    || stringDataPosition + nr.stringLength > streamLength)) {
                return false;
            }
            byte[] strBytes = new byte[nr.stringLength];
            // A single read that returns fewer bytes counts as failure; it is not retried.
            if (stream.read(strBytes, 0, strBytes.length) != strBytes.length) {
                return false;
            }

            // decode the string based on the platform encoding (0 = unicode, 3 = MS)
            boolean isPlatformUnicode = (nr.platformID == 0 || (nr.platformID == 3 && nr.encodingID == 1));
            nr.value = decodeName(strBytes, isPlatformUnicode);

            // The first record on platform 1 or 3 wins for each name ID: 1 family, 2 subfamily, 4
            // full name, 6 PostScript name.
            if (fontFamily == null && (nr.platformID == 1 || nr.platformID == 3) && nr.nameID == 1) {
                fontFamily = nr;
            }

            if (fontSubfamily == null && (nr.platformID == 1 || nr.platformID == 3) && nr.nameID == 2) {
                fontSubfamily = nr;
            }

            if (fontFullName == null && (nr.platformID == 1 || nr.platformID == 3) && nr.nameID == 4) {
                fontFullName = nr;
            }

            if (fontPostScriptNameRecord == null && (nr.platformID == 1 || nr.platformID == 3) && nr.nameID == 6) {
                fontPostScriptNameRecord = nr;
            }

            // return to location after the name record
            stream.seek(previousPosition);
        }

        return true;
    }

    public TableDirectory getTableDirectory(String tableString)
    {
        if (tableString == null) {
            throw new IllegalArgumentException(stringTable[30]);
        }

        // Tags are exactly four chars, counting any trailing spaces.
        if (tableString.length() != 4) {
            throw new IllegalArgumentException(stringTable[29]);
        }

        checkParsed();

        // If more than one entry has the tag, the first wins.
        for (TableDirectory td : tableDirectories) {
            if (td.tagString.equals(tableString)) {
                return td;
            }
        }

        return null;
    }

    private void checkParsed() {
        // The offset table is read first by parse, so its presence is the only marker that parse
        // has run.
        if (offsetTable == null) {
            throw new IllegalArgumentException(stringTable[25]);
        }
    }

    public boolean containsTableDirectory(String tableString)
    {
        return getTableDirectory(tableString) != null;
    }

    public boolean containsAllTableDirectories(String... tableStrings)
    {
        for (String tableString : tableStrings) {
            if (!containsTableDirectory(tableString)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return a specific table directory as a specific object, parsed by the static parse method
     * of the given class. Throws an IllegalArgumentException if the table is missing or the
     * class cannot parse it. This method is used as a hook to retrieve specific table information
     * from the font. 
     *
     * @param stream a buffer readable by the method
     * @param tableString the TableDirectory name to attempt to parse.
     * @param outputClass the Class to accept the output
     * @return instance of outputClass.
     * @throws java.io.IOException if the I/O stream cannot be read.
     */
    public <T> T getTableDirectoryAs(ImageInputStream stream, String tableString, Class<T> outputClass)
            throws IOException
    {
        if (stream == null) {
            throw new IllegalArgumentException(stringTable[14]);
        }

        checkParsed();

        if ("".equals(tableString)) {
            return null; // a blank table tag names no table
        }

        TableDirectory td = getTableDirectory(tableString);
        if (td == null) {
            throw new IllegalArgumentException(stringTable[20] + tableString);
        }

        // Restored in finally, so the caller's position is kept even when parsing fails.
        long savePosition = stream.getStreamPosition();

        try {

            stream.seek(td.offset & 0xFFFFFFFFL);

            if (stringTable[16].isEmpty()) {
                return null; // a blank parse-method name names no method
            }
            // The method must be public, must take only the stream and must be static, since it is
            // invoked with no receiver.
            Method parseMethod = outputClass.getMethod(stringTable[16], ImageInputStream.class);
            if (parseMethod == null) {
                throw new IllegalArgumentException(stringTable[18] + outputClass.getName());
            }

            Object parseResult = parseMethod.invoke(null, stream);
            // The class must match exactly; a subclass result is rejected.
            if (parseResult.getClass() != outputClass) {
                throw new IllegalArgumentException(stringTable[12] + outputClass.getName() + stringTable[15]
                        + parseResult.getClass().getName());
            }

            return outputClass.cast(parseResult);
        }
        catch (NoSuchMethodException me) {
            throw new IllegalArgumentException(stringTable[23] + outputClass.getName()
                    + stringTable[13] + me.getMessage());
        }
        catch (InvocationTargetException ie) {
            throw new IllegalArgumentException(stringTable[17] + outputClass.getName()
                    + stringTable[22] + ie.getMessage());
        }
        catch (IllegalAccessException ie) {
            throw new IllegalArgumentException(stringTable[21] + outputClass.getName()
                    + stringTable[19] + ie.getMessage());
        }
        finally {
            stream.seek(savePosition);
        }
    }

    /**
     * Returns a {@link HorizontalMetrics} instance containing specific parametric information
     * from the font for the widths and glyphs. Returns null if a required table is missing.
     * 
     * @param stream
     *            the stream to parse
     * @return instance or null.
     * @throws java.io.IOException if the I/O stream cannot be read.
     */
    public HorizontalMetrics getHorizontalMetrics(ImageInputStream stream)
            throws IOException
    {
        // HorizontalMetrics is built from the HorizontalHeader and MaximumProfile
        // metric and glyph counts.
        if (!"".equals(stringTable[28]) && !containsAllTableDirectories(stringTable[28], stringTable[27])) {
            return null;
        }
        HorizontalHeader horizontalHeader = getTableDirectoryAs(stream, stringTable[28], HorizontalHeader.class);
        if (horizontalHeader == null) {
            return null;
        }

        MaximumProfile maximumProfile = getTableDirectoryAs(stream, stringTable[27],
                MaximumProfile.class);
        if (maximumProfile == null) {
            return null;
        }

        TableDirectory td = getTableDirectory(stringTable[26]);
        if (td == null) {
            return null;
        }

        // The constructor seeks on its own and leaves the stream after the last metric; it does
        // not restore the position as getTableDirectoryAs does.
        return new HorizontalMetrics(stream, td, horizontalHeader.numberOfHMetrics, maximumProfile.numGlyphs);
    }

    public TTGlyphLocations getGlyphLocations(ImageInputStream stream)
            throws IOException
    {
        if (!"".equals(stringTable[32]) && !containsAllTableDirectories(stringTable[32], stringTable[34])) {
            return null;
        }
        HeadTable headTable = getTableDirectoryAs(stream, stringTable[32], HeadTable.class);
        if (headTable == null) {
            return null;
        }

        MaximumProfile maximumProfile = getTableDirectoryAs(stream, stringTable[34],
                MaximumProfile.class);
        if (maximumProfile == null) {
            return null;
        }

        TableDirectory td = getTableDirectory(stringTable[33]);
        if (td == null) {
            return null;
        }

        // Any value other than 0 or 1 throws.
        if (headTable.indexToLocFormat == 0) {
            return TTGlyphLocations.fromStream(stream, td, maximumProfile.numGlyphs, true);
        }
        else if (headTable.indexToLocFormat == 1) {
            return TTGlyphLocations.fromStream(stream, td, maximumProfile.numGlyphs, false);
        }
        else {
            throw new IllegalArgumentException(stringTable[31] + headTable.indexToLocFormat);
        }
    }

    String describe()
    {
        StringBuilder sb = new StringBuilder();
        // Each part is appended through its toString().
        sb.append(stringTable[6]);
        sb.append(stringTable[8]).append(fontFamily).append("\n");
        sb.append(stringTable[11]).append(fontSubfamily).append("\n");
        sb.append(stringTable[7]).append(fontFullName).append("\n");
        sb.append(stringTable[5]).append(offsetTable).append("\n");
        sb.append(stringTable[4]).append(tableDirectories).append("\n");
        sb.append(stringTable[10]).append(nameDirectory).append("\n");
        sb.append(stringTable[9]).append(nameTableHeader).append("\n");
        sb.append(stringTable[3]).append(nameRecords);
        return sb.toString();
    }

    // Reverses the XOR obfuscation applied to the string constants; an empty string is returned as it is.
    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) {
            return encoded;
        }
        // Each char is XORed with a key chosen by its index modulo 5, so running this twice
        // restores the input.
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        // Interned, so equal strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Filled once by the static block below; each index is a fixed position that the code above
     * looks up.
     */
    private static final String[] stringTable = new String[35];
    static {
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        for (int index = 0; index < encoded.length; index++) {
            stringTable[index] = decodeString(encoded[index]);
        }
    }
}
