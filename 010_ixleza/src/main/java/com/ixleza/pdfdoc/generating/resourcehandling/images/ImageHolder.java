package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.ImageDictionary;

/**
 * The image XObject made for an image resource in the document being written.
 */
public class ImageHolder
{
	private final ImageDictionary image;

	public ImageHolder(ImageDictionary image)
	{
		this.image = image;
	}

	public final ImageDictionary getImage()
	{
		return image;
	}
}
