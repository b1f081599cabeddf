/*
 * Keeps one image in memory beside an optional reloader, so the pixels can be dropped and brought
 * back on demand. Callers pair acquire() with release(): acquire() reloads the image if letGo()
 * has cleared it, and letGo() frees the image only when the reference count is zero. dispose()
 * frees the reloader and then the image, and it acts only once.
 */
package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.shared.Disposable;

public class ImageSourceNode implements Disposable {
    private AtalaImage image;
    private ImageReloader reloader;
    private boolean disposed;
    private int referenceCount;
    private int index;
    private int imageSize;
    private static final String[] strings;

    public ImageSourceNode(AtalaImage image, ImageReloader reloader) {
        if (image == null)
            throw new IllegalArgumentException(strings[1]);
        this.image = image;
        this.reloader = reloader;
        // Size estimate in bytes: a row stride of 400 and a height of 300 give 120000. setImage
        // does not recompute it.
        this.imageSize = this.image.getRowStride() * this.image.getHeight();
    }

    public ImageReloader getReloader() {
        return reloader;
    }

    public void acquire() {
        // A null image means letGo() dropped it, and without a reloader it cannot be brought back.
        if (image == null) {
            if (reloader == null)
                throw new IllegalArgumentException(strings[2]);
            // The count rises only after a successful reload, so a failed reload leaves the count
            // unchanged.
            image = reloader.reload();
        }
        referenceCount++;
    }
    public void release() {
        // Stops unmatched release calls from driving the count below zero.
        if (referenceCount <= 0)
            throw new InvalidOperationException(strings[6]);
        referenceCount--;
    }
    public boolean isReleased() {
        return referenceCount == 0;
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    public void letGo() {
        if (image == null)
            throw new IllegalArgumentException(strings[4]);
        // Only a node with no holders may drop its image, so an image in use stays valid.
        if (!isReleased())
            throw new InvalidOperationException(strings[3]);
        image.dispose();
        // Nulling the field marks the image as dropped, so the next acquire() reloads it.
        image = null;
    }

    public AtalaImage getImage() { return image; }
    public void setImage(AtalaImage value) {
        if (value == null)
            throw new IllegalArgumentException(strings[0]);
        image = value;
    }

    public int getIndex() { return index; }
    public void setIndex(int index) {
        this.index = index;
    }

    public int getImageSize() { return imageSize; }
    public void setImageSize(int value) {
        if (value <= 0)
            throw new ArgumentOutOfRangeException(strings[5]);
        imageSize = value;
    }

    public void dispose() {
        if (!disposed)
            dispose(true);
    }

    protected void dispose(boolean disposing) {
        if (disposed)
            return;

        // With a FileReloader, this may delete the file it wrote, so the node cannot reload after
        // disposal.
        if (disposing && reloader != null) {
            reloader.dispose();
        }
        if (disposing && image != null) {
            image.dispose();
            image = null;
        }
        // The flag is set even when disposing is false, so a later dispose() does nothing.
        disposed = true;
    }

    static {
        String[] encoded = {
                "",
                "",
                "",
                "",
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
            // The key depends on the character's position modulo five, and XOR with the same key
            // undoes itself.
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
