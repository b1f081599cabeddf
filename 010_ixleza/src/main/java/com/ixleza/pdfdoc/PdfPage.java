package com.ixleza.pdfdoc;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of an opened PDF file: the stream of the file and the document the page belongs to.
 */
public class PdfPage extends BasePage {

	private final PdfDocument parent;
	/**
	 * Not final: setStream may replace it, so a stream from an earlier getStream call may no
	 * longer be the page's stream.
	 */
	private ImageInputStream stream;

	public PdfPage(PdfDocument parent, ImageInputStream stream) {
		this.parent = parent;
		this.stream = stream;
	}

	public ImageInputStream getStream() {
		return stream;
	}

	/**
	 * Replaces the stream, e.g. with a repaired copy of the file.
	 */
	public void setStream(ImageInputStream stream) {
		this.stream = stream;
	}

	public PdfDocument getParent() {
		return parent;
	}
}
