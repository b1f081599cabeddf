package org.jpedal.examples.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.jpedal.PdfDecoder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageDecoderTest {

    /** an extractor that records the files offered to it */
    static class Extractor extends ImageDecoder {
        final List<String> offered = new ArrayList<>();

        Extractor(String filePath) {
            super(filePath);
        }

        /**
         * The bare ImageDecoder throws from openFolder; recording here lets the folder walk
         * finish.
         */
        @Override
        void rejectFile(String filename) {
            offered.add(filename);
        }
    }

    @TempDir
    File dir;

    @Test
    void opensTheDocumentInImageExtractionMode() throws Exception {
        File f = new File(dir, "one.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(f);
        }
        Extractor x = new Extractor(f.getPath());
        x.init();
        assertEquals(1030, ((PdfDecoder) x.pdfDecoder).getExtractionMode());
        assertTrue(x.openDocument());
        assertEquals(1, x.getPageCount());
        x.setPage(1);
        assertNotNull(x.pageData);
        x.close();
        // close has to leave the decoder closed, not just drop the page data.
        assertFalse(x.pdfDecoder.isOpen());

        // the suffix a file must have is hidden (blank), so the folder itself is offered
        x.openFolder(dir.getPath());
        // one.pdf lies in the folder, yet it is never offered on its own.
        assertEquals(List.of(dir.getPath()), x.offered);
        // Without the rejectFile override, opening a folder is refused.
        assertThrows(UnsupportedOperationException.class, () -> new ImageDecoder(f.getPath()) {}.openFolder(dir.getPath()));
    }
}
