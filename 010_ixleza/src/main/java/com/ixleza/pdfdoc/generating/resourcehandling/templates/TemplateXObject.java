package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.WritablePdfName;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;
import com.ixleza.pdfdoc.midlevel.ResourceHolder;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The form XObject a drawing template is written as: its bounding box, its
 * resources and the content stream its template renderer produced.
 */
public class TemplateXObject extends PdfStream implements ResourceHolder
{
	private final ResourceEntry resources = new ResourceEntry();
	private ImageInputStream content;
	private boolean rendering;

	public TemplateXObject(PdfBounds bounds)
	{
		getExtraEntries().put("Type", WritablePdfName.fromString("XObject"));
		getExtraEntries().put("Subtype", WritablePdfName.fromString("Form"));
		// The order is left, bottom, right, top: the lower-left corner first, then the
		// upper-right, as a PDF rectangle is written.
		getExtraEntries().put("BBox", new double[] { bounds.getLeft(), bounds.getBottom(), bounds.getRight(), bounds.getTop() });
	}

	@PdfProperty
	public final ResourceEntry getResources()
	{
		return resources;
	}

	/**
	 * @return the content stream, or null until the template has been rendered.
	 */
	public final ImageInputStream getContent()
	{
		return content;
	}

	public final void setContent(ImageInputStream content)
	{
		this.content = content;
	}

	/**
	 * Marks the template as being rendered, so that a template placing
	 * itself (directly or through others) is rendered once.
	 *
	 * @return false when rendering has begun before.
	 */
	public final boolean beginRendering()
	{
		// The flag is never cleared, so after the first call this always returns false, even once
		// rendering has finished.
		if (rendering)
			return false;
		rendering = true;
		return true;
	}

	@Override
	protected void writeStream(XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		// Content goes straight into the writer's base stream. Length is set afterwards from the
		// bytes actually copied.
		ImageOutputStream out = writer.getWriter().getBaseStream();
		int count = 0;
		if (content != null)
		{
			// Rewinds first so the whole stream is copied even if it was read or written before.
			content.seek(0);
			byte[] buffer = new byte[4096];
			int read;
			// Stops at end of input (-1) and also at a read of 0.
			while ((read = content.read(buffer, 0, buffer.length)) > 0)
			{
				out.write(buffer, 0, read);
				count += read;
			}
		}
		// With no content the stream is written empty, with Length 0.
		getLength().setIValue(count);
	}
}
