package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontManagerTest {

	@TempDir
	Path dir;

	@Test
	void registersTheFullNameReadFromEachFontFileAndTheFirstFileWins() throws Exception {
		Path dejavu = Path.of("/usr/share/fonts/truetype/dejavu");
		// Needs the system's DejaVu fonts; without them the test fails rather than being skipped.
		assertTrue(Files.isDirectory(dejavu), "fonts-dejavu-core is not installed");
		// The same directory given twice is listed once.
		FontManager mgr = new FontManager(false, dir.toString(), dir.toString());
		assertEquals(List.of(dir.toString()), list(mgr.getDirectories()));
		// the scan's filter takes hidden file-name endings (no .ttf): each file is registered as the scan would
		Method register = FontManager.class.getDeclaredMethod("registerFont", String.class, ImageInputStream.class);
		register.setAccessible(true);
		List<String> names = new ArrayList<>();
		for (String font : new String[] { "DejaVuSans.ttf", "DejaVuSerif-Bold.ttf", "DejaVuSans.ttf" }) {
			// Copied as 0.ttf, 1.ttf and 2.ttf, so each path shows which font was registered.
			Path file = Files.copy(dejavu.resolve(font), dir.resolve(names.size() + ".ttf"));
			try (ImageInputStream in = new FileImageInputStream(file.toFile())) {
				names.add((String) register.invoke(mgr, file.toString(), in));
			}
		}
		// The third file repeats the first font's name, so registering it returns null and the
		// first path is kept.
		assertEquals(Arrays.asList("DejaVu Sans", "DejaVu Serif Bold", null), names);
		assertEquals(2, list(mgr.getFontNames()).size());
		assertEquals(dir.resolve("0.ttf").toString(), mgr.getFontPath("DejaVu Sans"));
		assertEquals(dir.resolve("1.ttf").toString(), mgr.getFontPath("DejaVu Serif Bold"));

		// a scan starts the list again from the directories there are
		mgr.removeDirectory(dir.toString());
		assertEquals(List.of(), list(mgr.getDirectories()));
		// With no directories left, a rebuild returns an empty list and clears the registered
		// names.
		assertEquals(List.of(), mgr.rebuildFontList());
		assertFalse(mgr.getFontNames().iterator().hasNext());
	}

	private static List<String> list(Iterable<String> items) {
		List<String> rv = new ArrayList<>();
		items.forEach(rv::add);
		return rv;
	}
}
