/*
 * Renders text annotations by narrowing generic annotation data to TextData and caching it in the
 * fields together with a rectangle for its area. It then hands control to the base engine. The
 * no-argument renderAnnotation and getAnnotationClrs read those fields, so they depend on the
 * public renderAnnotation having set them first.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.TextData;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class TextRenderingEngine extends AnnotationRenderingEngine {
    TextData td;
    Rectangle2D annBounds;

	// Message text is stored XOR-encoded with a five-value key.
	private static final String INVALID_DATA_MESSAGE;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 122;
				break;
			case 3:
				mask = 94;
				break;
			default:
				mask = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		INVALID_DATA_MESSAGE = new String(chars).intern();
	}

	/**
	 * Left empty, so text annotations draw no shadow.
	 */
	@Override
	protected void renderShadow() {
	}

    @Override
	public void renderAnnotation(AnnotationData ad, RenderEnvironment env)
	        throws IOException {
	    // A wrong data type surfaces as IllegalArgumentException, while a null argument passes the
	    // cast and fails with NullPointerException at getBounds.
	    try {
	        td = (TextData) ad;
	    } catch (ClassCastException ex) {
	        throw new IllegalArgumentException(INVALID_DATA_MESSAGE);
        }
	    // Only the origin comes from getBounds; the width and height come from getWidth and
	    // getHeight.
	    annBounds = new Rectangle2D.Double(td.getBounds().getX(),
	                                       td.getBounds().getY(),
	                                       td.getWidth(),
	                                       td.getHeight());
	    // The fields are assigned before delegating because the overrides below read td and
	    // annBounds.
	    super.renderAnnotation(ad, env);
	}

	@Override
	protected void renderAnnotation() throws IOException {
	    // Fill and outline share annBounds, while the text uses the original bounds and location
	    // plus the outline width.
	    drawFill(annBounds, td.getFill());
	    drawOutline(annBounds, td.getOutline());
	    drawText(td.getText(),
	                 td.getFont(), td.getFontBrush(), td.getBounds(), td.getLocation(), td.getOutline().getWidth());
	}

	@Override
	protected int[] getAnnotationClrs() {
	    // Index order is font brush, fill, outline.
	    int[] clrs = new int[3];
	    clrs[0] = getColorSpace(td.getFontBrush().getColor());
	    clrs[1] = getColorSpace(td.getFill().getColor());
	    clrs[2] = getColorSpace(td.getOutline().getColor());
	    return clrs;
	}
}
