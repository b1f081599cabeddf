package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A drawing made once and placed any number of times (a form XObject):
 * its bounds and drawing list.
 */
public class DrawingTemplate
{
	private PdfBounds bounds;
	/**
	 * Final: the list is filled in place through getDrawingList and never replaced.
	 */
	private final PdfDrawingList drawingList = new PdfDrawingList();
	private ImportResourceInfo importResourceInfo;

	public DrawingTemplate(PdfBounds bounds)
	{
		// setBounds is final, so the constructor cannot reach a subclass override; a null bounds
		// fails here already.
		setBounds(bounds);
	}

	public final PdfBounds getBounds()
	{
		return bounds;
	}

	public final void setBounds(PdfBounds bounds)
	{
		if (bounds == null)
			throw new IllegalArgumentException("bounds must not be null");
		this.bounds = bounds;
	}

	public final PdfDrawingList getDrawingList()
	{
		return drawingList;
	}

	/**
	 * @return the resource names of the imported content the template holds, or null.
	 */
	public final ImportResourceInfo getImportResourceInfo()
	{
		return importResourceInfo;
	}
}
