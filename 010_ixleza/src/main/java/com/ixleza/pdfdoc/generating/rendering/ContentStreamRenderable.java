package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;

/**
 * A renderable whose content is a ready content stream, spliced into the page as it is.
 */
public interface ContentStreamRenderable
{
	StoredStream getContent();
}
