package com.ixleza.imaging.codec.office.interop.word;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.codec.office.interop.excel.ExcelToPdfConverter;
import com.ixleza.io.ByteArrayImageInputStream;

class WordToPdfConverterTest {
    @TempDir
    Path dir;

    /** The lines of text of the converted PDF, read back with PDFBox. */
    private static List<String> text(ImageInputStream pdf) throws IOException {
        byte[] bytes = new byte[(int) pdf.length()];
        pdf.readFully(bytes);
        try (PDDocument document = PDDocument.load(bytes)) {
            return new PDFTextStripper().getText(document).lines().toList();
        }
    }

    @Test
    void documentsAreConvertedByTheConverterProgram() throws IOException {
        // runs the stand-in stubs/office-converter with this test's classpath (the stubs module and pdfbox),
        // noting the temporary input and output files that it is given
        Path converter = dir.resolve("converter"), files = dir.resolve("files");
        Files.writeString(converter, "#!/bin/sh\nprintf '%s\\n' \"$2\" \"$3\" >> '" + files + "'\nJAVA_HOME='"
                + System.getProperty("java.home") + "' CLASSPATH='"
                + System.getProperty("java.class.path") + "' exec '"
                + Paths.get("../stubs/office-converter").toAbsolutePath() + "' \"$@\"\n");
        assertTrue(converter.toFile().setExecutable(true));
        byte[] document = "Quarterly report\nline two".getBytes(StandardCharsets.UTF_8);

        List<String> lines = List.of("Quarterly report", "line two");
        assertEquals(lines, text(new WordToPdfConverter(converter.toString()).exportToPdf(new ByteArrayImageInputStream(document))));
        assertEquals(lines, text(new ExcelToPdfConverter(converter.toString()).exportToPdf(new ByteArrayImageInputStream(document))));
        assertEquals(4, Files.readAllLines(files).size());
        for (String file : Files.readAllLines(files))
            assertFalse(Files.exists(Paths.get(file)), file);
    }

    @Test
    void failingConverterProgramIsReported() {
        assertThrows(InvalidOperationException.class,
                () -> new WordToPdfConverter("false").exportToPdf(new ByteArrayImageInputStream(new byte[] {1})));
        assertThrows(InvalidOperationException.class,
                () -> new ExcelToPdfConverter("false").exportToPdf(new ByteArrayImageInputStream(new byte[] {1})));
    }

    @Test
    void converterProgramThatWritesMuchToItsOutputIsWaitedFor() throws IOException {
        Path converter = dir.resolve("talkative");
        Files.writeString(converter, "#!/bin/sh\nhead -c 300000 /dev/zero\nhead -c 300000 /dev/zero >&2\ncp \"$2\" \"$3\"\n");
        assertTrue(converter.toFile().setExecutable(true));
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            assertEquals(3, new WordToPdfConverter(converter.toString()).exportToPdf(new ByteArrayImageInputStream(new byte[] {1, 2, 3})).length());
            assertEquals(3, new ExcelToPdfConverter(converter.toString()).exportToPdf(new ByteArrayImageInputStream(new byte[] {1, 2, 3})).length());
        });
    }
}
