package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.products.AtalaInternal;

/**
 * What an annotation projects its properties into mid-level objects with:
 * the mid-level page it goes on and the resource names of the page it was
 * imported from, if any.
 */
@AtalaInternal
public class ProjectionContext
{
	/** Stands for the mid-level page being written. */
	public static class PageProxy
	{
		private final MidLevelPage page;

		/**
		 * The constructor is package-private, so proxies are made only here.
		 */
		PageProxy(MidLevelPage page)
		{
			this.page = page;
		}

		public MidLevelPage getPage()
		{
			return page;
		}
	}

	private final PageProxy proxy;
	private final ImportResourceInfo pageImportResourceInfo;

	public ProjectionContext(MidLevelPage page, ImportResourceInfo pageImportResourceInfo)
	{
		// Each context gets a new proxy, although contexts for one page wrap the same
		// MidLevelPage.
		this.proxy = new PageProxy(page);
		// This is null for generated pages, which have no imported resource names.
		this.pageImportResourceInfo = pageImportResourceInfo;
	}

	public PageProxy getProxy()
	{
		return proxy;
	}

	public ImportResourceInfo getPageImportResourceInfo()
	{
		return pageImportResourceInfo;
	}
}
