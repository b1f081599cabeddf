package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.MultiStreamInputStream;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;

import java.io.IOException;

/**
 * Renders a generated document into mid-level objects (catalog, page tree,
 * pages with their content streams and resources) and writes them with a
 * PdfDocumentWriter.
 */
public class MidLevelDocumentRenderer extends DocumentRenderer
{
	private final PdfDocumentWriter writer;
	private MLPdfDocumentContext catalog;
	private CryptFilterDictionary pageTree;
	private PdfArray kids;
	private DocumentResourceMap documentResourceMap;

	public MidLevelDocumentRenderer(PdfDocumentWriter writer)
	{
		if (writer == null)
			throw new IllegalArgumentException("writer must not be null");
		this.writer = writer;
	}

	@Override
	protected void llBeginDoc(PdfGeneratedDocument document)
	{
		catalog = new MLPdfDocumentContext();
		pageTree = new CryptFilterDictionary();
		kids = new PdfArray();
		pageTree.getExtraEntries().put("Type", PdfName2.fromString("Pages"));
		pageTree.getExtraEntries().put("Kids", kids);
		catalog.getExtraEntries().put("Pages", pageTree);
		writer.getReference(pageTree);
		documentResourceMap = new DocumentResourceMap();
	}

	@Override
	protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page)
	{
		PdfGeneratedPage generatedPage = (PdfGeneratedPage)page;
		PdfBounds box = generatedPage.getMediaBox();
		MidLevelPage mlPage = new MidLevelPage();
		mlPage.getExtraEntries().put("Type", PdfName2.fromString("Page"));
		mlPage.getExtraEntries().put("Parent", pageTree);
		mlPage.getExtraEntries().put("MediaBox", new double[] { box.getLeft(), box.getBottom(), box.getRight(), box.getTop() });
		mlPage.setResources(new ResourceEntry());
		writer.getReference(mlPage);
		kids.add(mlPage);
		return new PageContentRenderer(document.getResources(), new LocalResources(documentResourceMap, generatedPage.getImportResourceInfo()),
				writer, mlPage, false);
	}

	@Override
	protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer renderer)
	{
		PageContentRenderer pageRenderer = (PageContentRenderer)renderer;
		MultiStreamInputStream content = new MultiStreamInputStream();
		TemplateRenderer.renderTree(pageRenderer, ((PdfGeneratedPage)page).getDrawingList(), content);
		pageRenderer.getMLPdfPage().getExtraEntries().put("Contents", new PdfStream(content));
		new ResourceAggregator(writer, pageRenderer.getMLPdfPage().getResources(), ((PdfGeneratedPage)page).getImportResourceInfo())
				.aggregate(pageRenderer);
	}

	@Override
	protected void llEndDoc(PdfGeneratedDocument document)
	{
		pageTree.getExtraEntries().put("Count", kids.size());
		try
		{
			writer.writeDocument(catalog, true);
		}
		catch (IOException e)
		{
			PdfExceptions.exception(e);
		}
	}
}
