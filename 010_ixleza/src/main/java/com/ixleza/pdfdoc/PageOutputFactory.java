/*
 * Creates one output file stream per page inside a fixed directory, naming each file by formatting
 * a pattern with the page number. The constructor creates the directory, along with any missing
 * parents, if it does not exist. makeStream then refuses to reuse an existing file unless
 * overwrite was set.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class PageOutputFactory {
    private boolean overwrite;
    private File directory;
    private static final String[] strings;
    private String namePattern;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XORs each character with a five-value key cycle.
    private static String decode(String encrypted) {
        char[] encryptedText = encrypted.toCharArray();
        for (int i = 0; i < encryptedText.length; i = i + 1) {
            switch (i % 5) {
                case 0:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'H');
                    break;
                case 1:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'h');
                    break;
                case 2:
                    encryptedText[i] = (char) (encryptedText[i] ^ '1');
                    break;
                case 3:
                    encryptedText[i] = (char) (encryptedText[i] ^ 'T');
                    break;
                default:
                    encryptedText[i] = (char) (encryptedText[i] ^ '9');
                    break;
            }
        }
        return new String(encryptedText).intern();
    }

    public PageOutputFactory(String outputDirectory, String pattern, boolean overwrite) throws IOException {
        this.namePattern = pattern;
        this.overwrite = overwrite;
        this.directory = new File(outputDirectory);
        // If the directory cannot be created, the failure shows up only later, when makeStream
        // tries to open a file in it.
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }

    public ImageOutputStream makeStream(ImageInputStream input, int pageNumber) throws IOException {
        // Example: the pattern "page%d.png" with page 3 gives "page3.png". The name is joined
        // straight onto the directory path with no separator added, so the path or the pattern has
        // to supply one.
        String fileName = String.format(this.namePattern, pageNumber);
        File f = new File(this.directory.getPath() + "" + fileName);
        // With overwrite false, an existing file raises a PdfException whose message carries the
        // absolute path and the page number; otherwise the file is opened for writing.
        if (!this.overwrite && f.exists()) {
            throw new PdfException(strings[1] + f.getAbsolutePath() + strings[2] + pageNumber + strings[0]);
        } else {
            return new FileImageOutputStream(f);
        }
    }
}
