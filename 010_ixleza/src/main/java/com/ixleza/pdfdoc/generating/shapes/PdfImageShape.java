package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * An image resource placed at a location with a size.
 */
public class PdfImageShape extends NamedRenderable
{
	private final String imageName;
	private final PdfBounds size;
	/**
	 * Used until setLocation is called.
	 */
	private PdfPoint location = PdfPoint.empty();

	/**
	 * @param imageName the global name of the image
	 * @param size its width and height on the page
	 */
	public PdfImageShape(String imageName, PdfBounds size)
	{
		if (imageName == null || size == null)
			throw new IllegalArgumentException("imageName and size must not be null");
		this.imageName = imageName;
		this.size = size;
	}

	public final PdfPoint getLocation()
	{
		return location;
	}

	public final void setLocation(PdfPoint location)
	{
		this.location = location;
	}

	public void render(PdfPageRenderer renderer)
	{
		// Only the width and height of size are used; its own position is ignored.
		renderer.getDrawingSurface().placeImage(imageName, null,
				new PdfBounds(location.getX(), location.getY(), size.getWidth(), size.getHeight()));
	}
}
