package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseAnnotation;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.CryptFilterDictionary;
import com.ixleza.pdfdoc.midlevel.WidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.MidLevelPage;
import com.ixleza.pdfdoc.midlevel.MultiStreamInputStream;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.WritablePdfName;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.ResourceEntry;

import java.io.IOException;

/**
 * Renders a generated document into mid-level objects (catalog, page tree,
 * pages with their content streams, resources and annotations, the form's
 * fields) and writes them with a PdfDocumentWriter.
 */
public class MidLevelDocumentRenderer extends DocumentRenderer
{
	private final PdfDocumentWriter writer;
	private MLPdfDocumentContext catalog;
	private CryptFilterDictionary pageTree;
	private PdfArray kids;
	private PdfArray fields;
	private DocumentResourceMap documentResourceMap;

	public MidLevelDocumentRenderer(PdfDocumentWriter writer)
	{
		// Failing here reports the missing writer at construction rather than during page output.
		if (writer == null)
			throw new IllegalArgumentException("writer must not be null");
		this.writer = writer;
	}

	@Override
	protected void llBeginDoc(PdfGeneratedDocument document)
	{
		// Every field below is created here. The page, generate and end calls rely on llBeginDoc
		// having run first.
		catalog = new MLPdfDocumentContext();
		pageTree = new CryptFilterDictionary();
		kids = new PdfArray();
		fields = new PdfArray();
		// The root of a flat page tree: Kids is filled as pages are made, and Count is set in
		// llEndDoc.
		pageTree.getExtraEntries().put("Type", WritablePdfName.fromString("Pages"));
		pageTree.getExtraEntries().put("Kids", kids);
		catalog.getExtraEntries().put("Pages", pageTree);
		// The tree gets its own object before any page points to it as its Parent.
		writer.getReference(pageTree);
		documentResourceMap = new DocumentResourceMap();
	}

	@Override
	protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page)
	{
		// Only PdfGeneratedPage is supported; any other BasePage throws ClassCastException.
		PdfGeneratedPage generatedPage = (PdfGeneratedPage)page;
		PdfBounds box = generatedPage.getMediaBox();
		MidLevelPage mlPage = new MidLevelPage();
		mlPage.getExtraEntries().put("Type", WritablePdfName.fromString("Page"));
		mlPage.getExtraEntries().put("Parent", pageTree);
		// MediaBox is [left bottom right top]; for example, a US Letter page gives [0 0 612 792].
		mlPage.getExtraEntries().put("MediaBox", new double[] { box.getLeft(), box.getBottom(), box.getRight(), box.getTop() });
		mlPage.setResources(new ResourceEntry());
		writer.getReference(mlPage);
		// Pages are added to Kids in the order they are made, which is their order in the
		// document.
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
		// The whole drawing list goes into one Contents stream per page.
		pageRenderer.getMLPdfPage().getExtraEntries().put("Contents", new PdfStream(content));
		generateAnnotations((PdfGeneratedPage)page, pageRenderer);
		// Resources are gathered last, after both the content and the annotations have used the
		// page renderer.
		new ResourceAggregator(writer, pageRenderer.getMLPdfPage().getResources(), ((PdfGeneratedPage)page).getImportResourceInfo())
				.aggregate(pageRenderer);
	}

	/**
	 * Projects the annotations of the page into mid-level annotations, each
	 * an object of its own in the page's Annots; widgets are also fields of
	 * the document's form.
	 */
	private void generateAnnotations(PdfGeneratedPage page, PageContentRenderer pageRenderer)
	{
		// A page without annotations gets no Annots entry at all.
		if (page.getAnnotations().isEmpty())
			return;
		MidLevelPage mlPage = pageRenderer.getMLPdfPage();
		PdfArray annots = new PdfArray();
		for (BaseAnnotation annotation : page.getAnnotations())
		{
			// The parent page is set before the annotation is made final and projected.
			annotation.setParentPage(page);
			PdfAnnotation mlAnnot = annotation.makeFinalAnnot();
			annotation.projectProperties(mlAnnot, pageRenderer, new ProjectionContext(mlPage, page.getImportResourceInfo()));
			writer.getReference(mlAnnot);
			annots.add(mlAnnot);
			// Widgets are listed both in the page's Annots and in the form's Fields.
			if (mlAnnot instanceof WidgetAnnotation)
				fields.add(mlAnnot);
		}
		mlPage.getExtraEntries().put("Annots", annots);
	}

	@Override
	protected void llEndDoc(PdfGeneratedDocument document)
	{
		// The tree is flat, so Count equals the number of kids.
		pageTree.getExtraEntries().put("Count", kids.size());
		// AcroForm is written only when at least one widget was found.
		if (fields.size() > 0)
		{
			CryptFilterDictionary form = new CryptFilterDictionary();
			form.getExtraEntries().put("Fields", fields);
			catalog.getExtraEntries().put("AcroForm", form);
		}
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
