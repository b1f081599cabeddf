package org.jpedal.linear;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.jpedal.PdfDecoder;
import org.jpedal.io.LinearListener;
import org.jpedal.objects.raw.RawObjectReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinearizedLoaderTest {

    /** records the loader's calls as "found n start end" and "finished" */
    static class Recorder implements LinearListener {
        /**
         * Calls are kept in the order the loader makes them, so the asserts check order as well as
         * content.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void loadingFinished() {
            calls.add("finished");
        }

        @Override
        public void objectFound(int objectNumber, int start, int end) {
            calls.add("found " + objectNumber + ' ' + start + ' ' + end);
        }
    }

    @TempDir
    File dir;

    final Recorder listener = new Recorder();
    final PdfDecoder decoder = new PdfDecoder(false);

    /** the header is already in the temp file; the rest comes from the stream, at most step bytes a read */
    LinearizedLoader loader(byte[] file, int headerLength, int step, File tmp) throws IOException {
        // The header is written before the loader starts. The finished file equals the whole input
        // only if the loader writes the rest after these bytes.
        FileChannel channel = FileChannel.open(tmp.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        byte[] header = Arrays.copyOf(file, headerLength);
        channel.write(ByteBuffer.wrap(header));
        COSDictionary lin = new COSDictionary();
        // L is the full file length. The loader's percent counts bytes read from the stream
        // against it.
        lin.setInt(COSName.L, file.length);
        // The stream starts after the header. A length past the end is cut to the bytes left, so
        // file.length reads to the end.
        InputStream in = new FilterInputStream(new ByteArrayInputStream(file, headerLength, file.length)) {
            @Override
            public int read(byte[] b) throws IOException {
                return read(b, 0, Math.min(b.length, step));
            }
        };
        return new LinearizedLoader(in, channel, tmp, new RawObjectReader(lin, "1 0 R"), header, listener, decoder);
    }

    @Test
    void downloadsTheFileThenTheDecoderOpensIt() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(out);
        }
        byte[] file = out.toByteArray();
        File tmp = new File(dir, "download.pdf");
        List<Object> status = new ArrayList<>();
        decoder.addPropertyChangeListener("status", e -> status.add(e.getNewValue()));

        // The first 9 bytes count as header, so only file.length - 9 bytes pass through the
        // stream.
        LinearizedLoader l = loader(file, 9, 8192, tmp);
        l.start();
        // join waits for the loader thread, so the file, calls and percent are final.
        l.join();

        assertArrayEquals(file, Files.readAllBytes(tmp.toPath()));
        assertEquals(List.of("finished"), listener.calls); // the object patterns are hidden (blank): no objects
        // For a 1000-byte file this is (991 / 1000) * 100 = 99.1, truncated to 99.
        assertEquals((int) ((file.length - 9f) / file.length * 100f), l.getPercent());
        // Exactly one status event reaches the decoder's listeners.
        assertEquals(1, status.size());
        assertEquals(1, decoder.getPageCount());
        // The file name comes back without its ".pdf" extension.
        assertEquals("download", decoder.getFileInfo().getFileName());
        decoder.closeFile();
    }

    @Test
    void objectScanAcrossChunksAndSeparators() throws Exception {
        // the real patterns are hidden; any 3- and 6-byte patterns take the same scan
        String body = "%PDF-1.4\n" + "%".repeat(30) + "\n12 0 abc<</A 1>>uvwxyz\n7 0\rabc 5 uvwxyz\n";
        byte[] file = body.getBytes(StandardCharsets.ISO_8859_1);
        // The second object has \r, not a space, between its header and its start pattern.
        int first = body.indexOf("\n12"), second = body.indexOf("\n7 0");
        // Reads start at offset 9, so the first chunk covers 9 up to first + 2 and stops between
        // the 1 and the 2.
        LinearizedLoader l = loader(file, 9, first + 2 - 9, new File(dir, "scan.tmp")); // a chunk ends inside "12"
        set(l, "startPattern", "abc");
        set(l, "endPattern", "uvwxyz");
        l.start();
        l.join();

        // start: the separator before the object number; end: the last byte of the end pattern
        assertEquals(List.of("found 12 " + first + ' ' + (body.indexOf("uvwxyz") + 5),
                "found 7 " + second + ' ' + (body.lastIndexOf("uvwxyz") + 5), "finished"), listener.calls);
    }

    /**
     * The private pattern fields are byte arrays. ISO-8859-1 keeps one byte per character.
     */
    static void set(LinearizedLoader l, String name, String value) throws Exception {
        Field f = LinearizedLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(l, value.getBytes(StandardCharsets.ISO_8859_1));
    }
}
