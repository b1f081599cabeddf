package com.ixleza.imaging.codec.office.interop.word;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.codec.office.interop.excel.ExcelToPdfConverter;
import com.ixleza.io.ByteArrayImageInputStream;

class WordToPdfConverterTest {
    @TempDir
    Path dir;

    private static String head(ImageInputStream pdf) throws IOException {
        byte[] bytes = new byte[4];
        pdf.readFully(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    @Test
    void documentsAreConvertedByTheConverterProgram() throws IOException {
        // runs the stand-in stubs/office-converter with this test's classpath (the stubs module and pdfbox)
        Path converter = dir.resolve("converter");
        Files.writeString(converter, "#!/bin/sh\nJAVA_HOME='" + System.getProperty("java.home") + "' CLASSPATH='"
                + System.getProperty("java.class.path") + "' exec '"
                + Paths.get("../stubs/office-converter").toAbsolutePath() + "' \"$@\"\n");
        assertTrue(converter.toFile().setExecutable(true));
        byte[] document = "Quarterly report\nline two".getBytes(StandardCharsets.UTF_8);

        assertEquals("%PDF", head(new WordToPdfConverter(converter.toString()).exportToPdf(new ByteArrayImageInputStream(document))));
        assertEquals("%PDF", head(new ExcelToPdfConverter(converter.toString()).exportToPdf(new ByteArrayImageInputStream(document))));
    }

    @Test
    void failingConverterProgramIsReported() {
        assertThrows(InvalidOperationException.class,
                () -> new WordToPdfConverter("false").exportToPdf(new ByteArrayImageInputStream(new byte[] {1})));
    }
}
