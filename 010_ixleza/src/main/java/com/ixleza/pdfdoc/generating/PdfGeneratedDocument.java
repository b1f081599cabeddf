package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.rendering.MidLevelDocumentRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * A PDF document built from pages and the resources they share.
 */
public class PdfGeneratedDocument
{
	/**
	 * Pages are BasePage, so the list may hold generated pages and pages of opened files alike.
	 */
	private final List<BasePage> pages = new ArrayList<BasePage>();
	private final GlobalResources resources = new GlobalResources();
	/**
	 * Each document gets its own default options; change them through the returned object.
	 */
	private final RepairOptions repairOptions = new RepairOptions();

	public final List<BasePage> getPages()
	{
		return pages;
	}

	public final GlobalResources getResources()
	{
		return resources;
	}

	/** How problems found in this document are repaired and reported. */
	public final RepairOptions getRepairOptions()
	{
		return repairOptions;
	}

	/**
	 * Renders the pages and writes the document as PDF 1.5, the latest
	 * version that an entry of the mid-level objects needs.
	 */
	public void save(ImageOutputStream out)
	{
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		// The version must be set on the writer before render runs, since the document is written
		// through it.
		writer.setVersion(1.5);
		new MidLevelDocumentRenderer(writer).render(this);
	}
}
