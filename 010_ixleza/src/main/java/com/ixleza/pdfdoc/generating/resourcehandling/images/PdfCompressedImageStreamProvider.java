/*
 * Holds a stored image stream and an optional mask stream, one of which may be absent but not
 * both, plus a soft-mask flag. Callers pair each open call with the matching close call. Open
 * acquires an ImageOutputStream from the stored stream; close returns it. Disposal disposes both
 * stored streams once.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class PdfCompressedImageStreamProvider implements Disposable {
	public PdfCompressedImageStreamProvider(StoredStream image, StoredStream mask) {
		this(image, mask, false);
	}

	/**
	 * Either stream may be null, but passing two nulls raises IllegalArgumentException.
	 */
	public PdfCompressedImageStreamProvider(StoredStream image, StoredStream mask, boolean softMask) {
		try {
			if ((image == null) && (mask == null))
				throw new IllegalArgumentException(nullStreamsMessage);

			imageStream = image;
			maskStream = mask;
			this.softMask = softMask;
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
	}

	public void dispose() {
		dispose(true);
	}
	

	/**
	 * The disposed flag turns repeat calls into no-ops. Managed resources are freed only when
	 * disposing is true, while the unmanaged hook always runs before the flag is set.
	 */
	protected void dispose(boolean disposing) {
		try {
			if (disposed)
				return;

			if (disposing)
				disposeManagedResources();
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
		disposeUnmanagedResources();
		disposed = true;
	}
	

	protected void disposeManagedResources() {
		try {
			if (imageStream != null)
				imageStream.dispose();
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}

		try {
			if (maskStream != null)
				maskStream.dispose();
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
	}
	

	/**
	 * An empty hook that subclasses can override.
	 */
	protected void disposeUnmanagedResources() {
	}
	

	private ImageOutputStream acquireStream(StoredStream stream) throws IOException {
		return stream.acquire();
	}
	

	/**
	 * The stored stream decides whether the acquired stream is closed. release runs after that
	 * optional close, and it is skipped if close throws.
	 */
	private void releaseStream(ImageOutputStream stream, StoredStream baseStream) throws IOException {
		try {
			if (baseStream.canCloseStream())
				stream.close();
		}
		catch (IOException perr) {
			throw perr;
		}

		baseStream.release();
	}
	

	public boolean hasImage() {
		try {
			return imageStream != null;
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
	}
	
	public boolean hasMask() {
		try {
			return maskStream != null;
		}
		catch (IllegalArgumentException perr) {
			throw perr;
		}
	}
	
	public boolean isSoftMask() {
		return softMask;
	}
	
	/**
	 * Check hasImage first: a null image stream is handed straight to acquireStream. The same
	 * holds for openMaskStream and hasMask.
	 */
	public ImageOutputStream openImageStream() throws IOException {
		return acquireStream(imageStream);
	}
	
	public void closeImageStream(ImageOutputStream imageStream) throws IOException {
		releaseStream(imageStream, this.imageStream);
	}
	
	public ImageOutputStream openMaskStream() throws IOException {
			return acquireStream(maskStream);
	}
	
	public void closeMaskStream(ImageOutputStream maskStream) throws IOException {
		releaseStream(maskStream, this.maskStream);
	}
	

	private boolean disposed = false;
	private StoredStream imageStream;
	private StoredStream maskStream;
	private boolean softMask;
	
	private static final String nullStreamsMessage = decode("");
	
	// Strings are stored XOR-scrambled with a repeating five-value key.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 2; break;
			case 1: key = 62; break;
			case 2: key = 21; break;
			case 3: key = 92; break;
			default: key = 21; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
