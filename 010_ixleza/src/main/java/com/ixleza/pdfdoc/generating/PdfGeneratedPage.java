package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.templates.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a generated document: its media box, the renderables drawn on it
 * and its annotations.
 */
public class PdfGeneratedPage extends BasePage
{
	private PdfBounds mediaBox;
	/**
	 * Created once and returned as is; content is drawn by adding to the list from
	 * getDrawingList().
	 */
	private final PdfDrawingList drawingList = new PdfDrawingList();
	/**
	 * Returned as is; annotations are added to the page through this list.
	 */
	private final List<BaseAnnotation> annotations = new ArrayList<BaseAnnotation>();
	/**
	 * Always NONE: the field is final and has no setter.
	 */
	private final PageRotation rotation = PageRotation.NONE;
	private ImportResourceInfo importResourceInfo;

	public PdfGeneratedPage(PdfBounds mediaBox)
	{
		// Goes through setMediaBox, so a null box is rejected here as well.
		setMediaBox(mediaBox);
	}

	public final PdfBounds getMediaBox()
	{
		return mediaBox;
	}

	public final void setMediaBox(PdfBounds mediaBox)
	{
		if (mediaBox == null)
			throw new IllegalArgumentException("mediaBox must not be null");
		this.mediaBox = mediaBox;
	}

	public final PdfDrawingList getDrawingList()
	{
		return drawingList;
	}

	public final List<BaseAnnotation> getAnnotations()
	{
		return annotations;
	}

	/**
	 * @return the rotation of the page; a generated page is not rotated.
	 */
	public final PageRotation getRotation()
	{
		return rotation;
	}

	/**
	 * @return the resource names of the imported content on the page, or null.
	 */
	public final ImportResourceInfo getImportResourceInfo()
	{
		return importResourceInfo;
	}
}
