/*
 * Converts a document by handing it to an external converter program through temporary files.
 * exportToPdf copies the whole input stream into a temp file, runs converterPath with a fixed
 * argument plus the input and output paths, and waits for it to exit. On exit code 0 it reads the
 * output file back into memory and returns it as a byte-backed stream. Both temp files are removed
 * on every path out of the method.
 */
package com.ixleza.imaging.codec.office.interop.excel;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ExcelToPdfConverter {
    private final String converterPath;

    public ExcelToPdfConverter(String converterPath) {
        this.converterPath = converterPath;
    }

    public ImageInputStream exportToPdf(ImageInputStream input) throws IOException {
        // Both temp files are created before the try block, so if either creation throws, no
        // cleanup runs.
        File tempInputFile = Files.createTempFile(constants[5], constants[4]).toFile();
        File tempOutputFile = Files.createTempFile(constants[1], constants[3]).toFile();
        try {
            // The input is buffered fully in memory, and seek(0) reads from the start even if the
            // caller already advanced the stream.
            byte[] docBytes = new byte[(int) input.length()];
            input.seek(0);
            input.readFully(docBytes);
            // The stream is closed before the child starts so the converter sees the complete file
            // contents.
            FileOutputStream tmpInputStream = new FileOutputStream(tempInputFile);
            tmpInputStream.write(docBytes, 0, docBytes.length);
            tmpInputStream.flush();
            tmpInputStream.close();
            // The child's stderr is merged into stdout and both are discarded, so unread output
            // cannot fill a pipe and stall the process while waitFor blocks.
            Process process = new ProcessBuilder(converterPath, constants[2], tempInputFile.getCanonicalPath(), tempOutputFile.getCanonicalPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Closing the child's stdin gives it end-of-input right away in case it tries to read
            // from the console.
            process.getOutputStream().close();
            try {
                // A non-zero exit and an interrupted wait both raise the same
                // InvalidOperationException message.
                if (process.waitFor() != 0) {
                    throw new InvalidOperationException(constants[0]);
                }
                FileInputStream tmpOutputStream = new FileInputStream(tempOutputFile);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int readSize;
                byte[] buffer = new byte[1024];
                // The output is copied in 1024-byte chunks until read returns -1; a 2500-byte file
                // takes three reads of 1024, 1024 and 452 bytes.
                while((readSize = tmpOutputStream.read(buffer, 0, buffer.length)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, readSize);
                }
                // release the file handle so the temp file can be deleted below
                tmpOutputStream.close();
                byteArrayOutputStream.flush();
                return new ByteArrayImageInputStream(byteArrayOutputStream.toByteArray());
            } catch (InterruptedException e) {
                throw new InvalidOperationException(constants[0]);
            }
        } finally {
            // The result was already copied into memory, so deleting the output file here does not
            // affect the returned stream.
            if (tempInputFile.exists()) {
                tempInputFile.delete();
            }
            if (tempOutputFile.exists()) {
                tempOutputFile.delete();
            }
        }
    }

    /**
     * Index 5/4 and 1/3 hold the prefix and suffix of the input and output temp files, index 2
     * holds the argument passed to the converter, and index 0 holds the error message.
     */
    private static final String[] constants;
    static {
        String[] strings = new String[6];
        strings[0] = "".intern();
        strings[1] = "".intern();
        strings[2] = "".intern();
        strings[3] = "".intern();
        strings[4] = "".intern();
        strings[5] = "".intern();
        constants = strings;
    }
}
