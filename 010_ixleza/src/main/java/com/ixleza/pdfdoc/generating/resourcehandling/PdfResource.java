package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.shared.Disposable;

/**
 * A resource of a generated document (font, image, template, colour space).
 */
public abstract class PdfResource implements Disposable
{
	private boolean disposed = false;

	/**
	 * Repeated calls do nothing. The flag is set only after the release succeeds, so if
	 * disposeManagedResources throws, a later call tries again.
	 */
	public void dispose()
	{
		if (disposed)
			return;
		disposeManagedResources();
		disposed = true;
	}

	/**
	 * Frees what the resource holds; called once, by dispose.
	 */
	protected void disposeManagedResources()
	{
	}
}
