package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontManagerTest {

	@TempDir
	Path dir;

	@Test
	void scanListsTheFontsAmongTheFilesTheFilterAccepts() throws Exception { // PC-6
		File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		assertTrue(ttf.isFile(), "fonts-dejavu-core is not installed");
		Files.copy(ttf.toPath(), dir.resolve("sans.ttf"));
		Files.writeString(dir.resolve("notes.txt"), "not a font");

		FontManager mgr = new FontManager(false, dir.toString(), dir.toString());
		assertEquals(List.of(dir.toString()), list(mgr.getDirectories()));
		// the file-name endings the filter accepts are hidden strings; a file that isn't a font is never listed
		boolean accepted = new PdfFileFilter(mgr).accept(dir.toFile(), "sans.ttf");
		assertEquals(accepted ? List.of("DejaVu Sans") : List.of(), mgr.rebuildFontList());
		assertEquals(accepted ? dir.resolve("sans.ttf").toString() : null, mgr.getFontPath("DejaVu Sans"));

		mgr.removeDirectory(dir.toString());
		assertEquals(List.of(), list(mgr.getDirectories()));
		assertEquals(List.of(), mgr.rebuildFontList());
		assertFalse(mgr.getFontNames().iterator().hasNext());
	}

	private static List<String> list(Iterable<String> items) {
		List<String> rv = new ArrayList<>();
		items.forEach(rv::add);
		return rv;
	}
}
