package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageOutputFactoryTest {

	@Test
	void makesOneFilePerPage(@TempDir Path tmp) throws Exception {
		File dir = tmp.resolve("out").toFile();
		PageOutputFactory factory = new PageOutputFactory(dir.getPath(), "p%03d.pdf", false);
		// The constructor creates the output folder.
		assertTrue(dir.isDirectory());
		factory.makeStream(null, 1).close();
		// the text between the folder and the file name is a hidden string, left blank
		assertTrue(new File(dir.getPath() + "p001.pdf").isFile());
		// A second stream for the same page is refused when the last argument is false; with true
		// it is made again.
		assertThrows(PdfException.class, () -> factory.makeStream(null, 1));
		new PageOutputFactory(dir.getPath(), "p%03d.pdf", true).makeStream(null, 1).close();
	}
}
