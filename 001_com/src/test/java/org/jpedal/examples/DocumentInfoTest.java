package org.jpedal.examples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DocumentInfo on a letter-size PDF: page 1 cropped to 36,72 540x648 pt with Helvetica text, page 2 rotated 90
 * with a crop box reaching 36 pt left of its media box.
 */
class DocumentInfoTest {

    /**
     * The smallest packet there is; getMetadata has to return it as stored, character for
     * character.
     */
    static final String XMP = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"/>";

    @TempDir
    File dir;

    @Test
    void documentInfoBoundsAndFontScan() throws Exception {
        DocumentInfo x = new DocumentInfo(pdf());
        assertTrue(x.openFile());
        assertEquals(2, x.getPageCount());
        assertEquals("Report", x.getInfoValues().get("Title"));
        // Author is never set, yet the map holds an empty string for it rather than nothing.
        assertEquals("", x.getInfoValues().get("Author"));
        assertEquals(XMP, x.getMetadata());
        // At 72 pt to the inch, 36, 72, 540, 648 pt is 0.5, 1, 7.5, 9 in; the fifth value is the
        // page rotation.
        assertArrayEquals(new float[] {0.5f, 1, 7.5f, 9, 0}, x.getPageBounds(1, BoundsUnit.INCHES, PageBoxType.CROPBOX), 1e-4f);
        assertFalse(x.hasEmbeddedFonts()); // Helvetica is a standard font, not embedded
        x.closeFile();
    }

    @Test
    void viewableAreaIsTheCropBoxWithinTheMediaBox() throws Exception {
        DocumentInfo x = new DocumentInfo(pdf());
        x.openFile();
        // The crop box comes back as set, even the 36 pt lying outside the media box.
        assertArrayEquals(new float[] {-36, 0, 648, 792, 90}, x.getPageBounds(2, BoundsUnit.AUTO, PageBoxType.CROPBOX), 1e-4f);
        // Viewable is the crop box clipped to the 612 x 792 media box: x rises from -36 to 0 and
        // the right edge stays at -36 + 648 = 612.
        assertArrayEquals(new float[] {0, 0, 612, 792, 90}, x.getPageBounds(2, BoundsUnit.AUTO, PageBoxType.VIEWABLE), 1e-4f);
        // Page 1 is 540 pt = 7.5 in wide, and 7.5 x 2.54 = 19.05 cm.
        assertEquals(19.05f, x.getPageBounds(1, BoundsUnit.CENTIMETERS, PageBoxType.VIEWABLE)[2], 1e-3f);
        x.closeFile();
    }

    String pdf() throws Exception {
        File f = new File(dir, "t.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage p1 = new PDPage(PDRectangle.LETTER), p2 = new PDPage(PDRectangle.LETTER);
            p1.setCropBox(new PDRectangle(36, 72, 540, 648));
            p2.setCropBox(new PDRectangle(-36, 0, 648, 792));
            p2.setRotation(90);
            doc.addPage(p1);
            doc.addPage(p2);
            try (PDPageContentStream cs = new PDPageContentStream(doc, p1)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(72, 600);
                cs.showText("Hi");
                cs.endText();
            }
            doc.getDocumentInformation().setTitle("Report");
            doc.getDocumentCatalog().setMetadata(new PDMetadata(doc, new ByteArrayInputStream(XMP.getBytes(StandardCharsets.UTF_8))));
            doc.save(f);
        }
        return f.getPath();
    }
}
