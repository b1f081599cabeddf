/*
 * Maps font names to file paths by listing font files in a set of directories and reading each
 * file's name with a TrueType parser. Adding, removing and rescanning directories all hold one
 * shared lock. rebuildFontList clears the map and rescans every listed directory, so lookups
 * reflect only the latest rebuild. The static factories build managers over directory paths put
 * together from environment variables and table entries, and each one scans before returning.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFileParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class FontManager {
    /**
     * Filled only during a rebuild. The first file found for a name wins, because registerFont
     * rejects later files that carry the same name.
     */
    private HashMap<String, String> fontPathByName = new HashMap<>();
    private ArrayList<String> directories = new ArrayList<>();
    /**
     * Held by addDirectory, removeDirectory and rebuildFontList; the getters read without it.
     */
    Object lock = new Object();
    private static final String[] strings;

    public FontManager() {
    }

    /**
     * A null array is rejected. The directories are always recorded, and the map is built before
     * the constructor returns only when scanDirectories is true.
     */
    public FontManager(boolean scanDirectories, String... directories) {
        if(directories == null) {
            throw new IllegalArgumentException(strings[0]);
        } else {
            for (String dir : directories) {
                this.addDirectory(dir);
            }

            if(scanDirectories) {
                this.rebuildFontList();
            }

        }
    }

    public void addDirectory(String directory) {
        synchronized(this.lock) {
            // An identical path string is stored only once, so it is scanned once per rebuild.
            if(!this.directories.contains(directory)) {
                this.directories.add(directory);
            }

        }
    }

    public void removeDirectory(String directory) {
        synchronized(this.lock) {
            if(this.directories.contains(directory)) {
                this.directories.remove(directory);
            }

        }
    }

    public List<String> rebuildFontList() {
        synchronized(this.lock) {
            ArrayList<String> ret = new ArrayList<>();
            // Clearing first means fonts whose files are gone drop out of lookups. The returned
            // list holds the names registered in this pass, in directory order and then in file
            // listing order.
            this.fontPathByName.clear();

            for (String dir : this.directories) {
                this.scanDirectory(dir, ret);
            }

            return ret;
        }
    }

    private void scanDirectory(String directoryPath, List<String> fontList) {
        // Only the files directly in the directory are listed, with no recursion. listFiles
        // returns null when the path is not a readable directory, and such a path is skipped.
        File[] fontFiles = (new File(directoryPath)).listFiles(new FontFileFilter(this));
        if(fontFiles != null) {
            for (File f : fontFiles) {
                // A file that throws an IOException while opening or registering is skipped, and
                // the scan goes on with the next file.
                try {
                    FileImageInputStream input = new FileImageInputStream(f);
                    String fontName = this.registerFont(f.getAbsolutePath(), input);
                    if(fontName != null) {
                        fontList.add(fontName);
                    }

                    input.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    private String registerFont(String path, ImageInputStream input) {
        String fontName = this.readFontName(input);
        if(fontName == null) {
            return null;
        } else if(this.fontPathByName.containsKey(fontName)) {
            return null;
        } else {
            this.fontPathByName.put(fontName, path);
            return fontName;
        }
    }

    /**
     * The font's full name is used when present. Otherwise the family name is used, with the
     * subfamily added after a space unless it equals table entry 6; for example, family "Sans"
     * with subfamily "Bold" gives "Sans Bold". A failed parse, a missing required table or an
     * IOException yields null.
     */
    private String readFontName(ImageInputStream input) {
        try {
            TrueTypeFileParser parser = new TrueTypeFileParser();
            if(!parser.parse(input)) {
                return null;
            } else if(!strings[7].isEmpty() && !parser.containsTableDirectory(strings[7])) { // a blank table tag can't be looked up
                return null;
            } else if(parser.getFontFullName() != null) {
                return parser.getFontFullName().value;
            } else if(parser.getFontFamily() == null) {
                return null;
            } else if(parser.getFontSubfamily() != null && !parser.getFontSubfamily().value.equals(strings[6])) {
                return parser.getFontFamily().value + " " + parser.getFontSubfamily().value;
            } else {
                return parser.getFontFamily().value;
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * These getters return the internal list and the map's key and value views, not copies, so
     * they change when the manager changes.
     */
    public Iterable<String> getDirectories() {
        return this.directories;
    }

    public Iterable<String> getFontNames() {
        return this.fontPathByName.keySet();
    }

    public Iterable<String> getFontPaths() {
        return this.fontPathByName.values();
    }

    public String getFontPath(String fontName) {
        return this.fontPathByName.get(fontName);
    }

    /**
     * A null subdirectory falls back to table entry 4. The base path comes from one environment
     * variable. If that is unset, a second variable or table entry 2 is used instead, and entry 5
     * is appended only on these fallback paths.
     */
    public static FontManager getWindowsFontManager(String fontsSubdirectory) {
        if(fontsSubdirectory == null) {
            fontsSubdirectory = strings[4];
        }

        String windowsDirectory = System.getenv(strings[1]);
        if(windowsDirectory == null) {
            windowsDirectory = System.getenv(strings[3]);
            if(windowsDirectory == null) {
                windowsDirectory = strings[2];
            }

            windowsDirectory = windowsDirectory + strings[5];
        }

        String fontFolder = windowsDirectory + "" + fontsSubdirectory;
        return new FontManager(true, new String[]{fontFolder});
    }

    public static FontManager getWindowsFontManager() {
        return getWindowsFontManager(null);
    }

    public static FontManager getLinuxFontManager() {
        return new FontManager(true, new String[]{strings[13], strings[12]});
    }

    /**
     * Each extra path is wrapped between table entries 9 and 11 before it is added, and paths must
     * not be null. When skipDefaultDirectories is false, the two default entries are added first
     * without scanning, and a single rebuild then covers everything.
     */
    public static FontManager getLinuxFontManager(boolean skipDefaultDirectories, String... paths) {
        FontManager mgr = skipDefaultDirectories?new FontManager():new FontManager(false, new String[]{strings[8], strings[10]});

        for (String p : paths) {
            mgr.addDirectory(strings[9] + p + strings[11]);
        }

        mgr.rebuildFontList();
        return mgr;
    }

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XORs each character with a five-value key cycle.
    private static String decode(String encrypted) {
        char[] encryptedText = encrypted.toCharArray();
        for (int i = 0; i < encryptedText.length; i = i + 1) {
            switch (i % 5) {
                case 0:
                    encryptedText[i] = (char) (encryptedText[i] ^ '7');
                    break;
                case 1:
                    encryptedText[i] = (char) (encryptedText[i] ^ 14);
                    break;
                case 2:
                    encryptedText[i] = (char) (encryptedText[i] ^ '\'');
                    break;
                case 3:
                    encryptedText[i] = (char) (encryptedText[i] ^ '`');
                    break;
                default:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'I');
                    break;
            }
        }
        return new String(encryptedText).intern();
    }
}
