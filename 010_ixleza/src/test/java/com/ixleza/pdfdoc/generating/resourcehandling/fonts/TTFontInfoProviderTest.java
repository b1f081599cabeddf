package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontSpecies;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class TTFontInfoProviderTest {

	/**
	 * This depends on DejaVu Sans Bold being installed at this path. Without it the test fails.
	 */
	@Test
	void describesAnInstalledTrueTypeFont() {
		String path = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
		FontInfo info = new TTFontInfoProvider().getInfo(path);
		assertEquals("DejaVu Sans Bold", info.getFullName());
		assertEquals("DejaVu Sans", info.getFamily());
		assertEquals("Bold", info.getSubFamily());
		assertEquals("DejaVuSans-Bold", info.getEmbeddingName());
		assertEquals(FontSpecies.TRUE_TYPE, info.getSpecies());
		assertEquals(path, info.getPath());
	}

	/**
	 * A missing file, or one that is not a font, gives null rather than an exception.
	 */
	@Test
	void noInfoForMissingOrForeignFiles() throws IOException {
		TTFontInfoProvider provider = new TTFontInfoProvider();
		assertNull(provider.getInfo("/nonexistent/font.ttf"));
		File text = File.createTempFile("font", ".ttf");
		text.deleteOnExit();
		Files.write(text.toPath(), "not a font".getBytes("US-ASCII"));
		assertNull(provider.getInfo(text.getPath()));
	}
}
