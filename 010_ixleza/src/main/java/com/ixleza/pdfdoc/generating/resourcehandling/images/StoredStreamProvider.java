package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Makes the streams compressed image data is kept in until it is written.
 */
public interface StoredStreamProvider
{
	/**
	 * The image manager passes a new provider to each compress call.
	 */
	StoredStream makeStream();
}
