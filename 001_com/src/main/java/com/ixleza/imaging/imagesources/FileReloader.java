package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * This is an implementation of <code>ImageReloader</code> interface that uses a file in some image
 * format to reload the images.
 */
public class FileReloader implements ImageReloader {
    private File file;
    private int pageIndex;
    private boolean disposed;
    private boolean deleteOnDispose = false;
    private static final String[] strings;

    private static ImageEncoder createEncoder(PixelFormat pixFormat) {
        TiffEncoder encoder = new TiffEncoder();
        if (pixFormat== PixelFormat.PIXEL_1BPP_INDEXED)
            encoder.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
        else
            encoder.setCompression(TiffCompression.DEFLATE);
        return encoder;
    }

    // Files.createTempFile takes the table's empty prefix, where File.createTempFile throws
    private static File createTempFile() throws IOException {
        return Files.createTempFile(strings[0], strings[1]).toFile();
    }

    /**
     * Writes the image to the file with the encoder. The file counts as this reloader's own:
     * <code>dispose()</code> deletes it, also when the caller named it.
     */
    public FileReloader(AtalaImage image, File file, ImageEncoder encoder) throws IOException {
        this.file = file;
        FileImageOutputStream stream = null;
        try {
            stream = new FileImageOutputStream(file);
            encoder.save(stream, image, null);
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
        deleteOnDispose = true;
    }
    public FileReloader(AtalaImage image, File file) throws IOException {
        this(image, file, createEncoder(image.getPixelFormat()));
    }
    public FileReloader(AtalaImage image, ImageEncoder encoder) throws IOException {
        this(image, createTempFile(), encoder);
    }
    public FileReloader(AtalaImage image) throws IOException {
        this(image, createTempFile(), createEncoder(image.getPixelFormat()));
    }
    public FileReloader(File file, int pageIndex) {
        this.file = file;
        this.pageIndex = pageIndex;
    }
    /**
     * the path for this frame's origin.
     */
    public final String getPath() { return file.getAbsolutePath(); }
    /**
     * File for this frame's origin.
     */
    public final File getFile() { return file; }
    /**
     * Reload the image from the file. If the file cannot be read, <code>IllegalArgumentException</code> is thrown.
     */
    @Override
    public AtalaImage reload() {
        ImageInputStream stream = null;
        try {
            stream = new FileImageInputStream(file);
            return new AtalaImage(stream, pageIndex, null);
        } catch (IOException e) {
            throw new IllegalArgumentException(strings[2] + file.getAbsolutePath());
        }
        finally {
            try { if (stream != null) { stream.close(); } } catch (IOException e) {}
        }
    }

    public void dispose() {
        if (!disposed)
            dispose(true);
    }

    protected void dispose(boolean disposing) {
        if (disposed)
            return;

        disposed = true;
        if (deleteOnDispose) {
            deleteOnDispose = false;
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    static {
        String[] encoded = {
                "",
                "",
                ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    // Reverses the XOR scrambling applied to the string literals above.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
