package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.shared.Disposable;

/** Brings back an image that was let go; dispose() frees what it keeps (such as a temp file). */
public interface ImageReloader extends Disposable {
	AtalaImage reload();
}
