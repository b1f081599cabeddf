package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The TrueType fonts found in the given folders and their subfolders.
 */
public class FileSystemFontAggregator implements FontAggregator {
    private final String[] directories;
    private List<FontInfo> fonts;

    public FileSystemFontAggregator(String[] directories) {
        this.directories = directories;
    }

    /**
     * An aggregator over the standard system and user font folders of the platform.
     */
    public static FileSystemFontAggregator makeOSDependentAggregator() {
        // On Windows os.name starts with "Windows" and on macOS with "Mac", so it is lowercased
        // before the prefix checks.
        String os = System.getProperty("os.name").toLowerCase();
        String home = System.getProperty("user.home");
        if (os.startsWith("windows")) {
            // Each environment variable may be unset. The per-user folder then falls back to the
            // user's home.
            String windir = System.getenv("WINDIR");
            String local = System.getenv("LOCALAPPDATA");
            return new FileSystemFontAggregator(new String[] {
                    new File(windir != null ? windir : "C:\\Windows", "Fonts").getPath(),
                    new File(local != null ? local : home, "Microsoft\\Windows\\Fonts").getPath() });
        }
        if (os.startsWith("mac")) {
            return new FileSystemFontAggregator(new String[] {
                    "/System/Library/Fonts", "/Library/Fonts", new File(home, "Library/Fonts").getPath() });
        }
        // Every other system is treated as Unix-like, with shared and per-user font folders.
        return new FileSystemFontAggregator(new String[] {
                "/usr/share/fonts", "/usr/local/share/fonts",
                new File(home, ".fonts").getPath(), new File(home, ".local/share/fonts").getPath() });
    }

    /**
     * The fonts of the folders, read on the first call.
     */
    @Override
    public synchronized Iterable<FontInfo> fonts() {
        // The folders are scanned once, under the lock. Fonts installed later are not seen by this
        // aggregator, and every caller gets the same list.
        if (fonts == null) {
            fonts = new ArrayList<FontInfo>();
            TTFontInfoProvider provider = new TTFontInfoProvider();
            for (String directory : directories)
                addFonts(new File(directory), provider);
        }
        return fonts;
    }

    private void addFonts(File directory, TTFontInfoProvider provider) {
        // listFiles gives null for a folder that does not exist or cannot be read, so such folders
        // are skipped.
        File[] files = directory.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                addFonts(file, provider);
            } else if (file.getName().toLowerCase().endsWith(".ttf")) {
                FontInfo info = provider.getInfo(file.getPath());
                // Files the provider cannot read give null and are left out.
                if (info != null)
                    fonts.add(info);
            }
        }
    }
}
