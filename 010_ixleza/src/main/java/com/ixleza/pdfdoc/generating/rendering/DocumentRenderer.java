package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

public abstract class DocumentRenderer
{
	static private final String[] strings=new String[]{"pluiqvqk{g&>hu{\u007f\u001dmtvvr", "emphil", "De^/ei`gj", "Ht|~zgq", "KZmhz}{d7=ntq|s", "let}h}]ez}", " "};
	
	private EventListenerList listeners=new EventListenerList();
	private boolean errorOccurred=false;
	
	/**
	 *  This notifies the system that progress in the document has occurred.
	 *
	 * @param   e  the event details for this progress step.
	 */
	protected void fireDocumentProgress(RenderProgressEvent e)
	{
		Object[] listeners=this.listeners.getListenerList();
		for(int ii=listeners.length - 2; ii >= 0; ii-=2)
		{
			if(listeners[ii] == RenderProgressEventListener.class)
			{
				((RenderProgressEventListener)listeners[ii + 1]).renderProgressOccurred(e);
			}
		}
	}
	
	/**
	 * Attach <code>listener</code> to receive progress updates while a document is
	 * being generated.
	 *
	 * @param   listener  The object that will receive progress updates
	 */
	final public void addDocumentProgressListener(RenderProgressEventListener listener)
	{
		listeners.add(RenderProgressEventListener.class,listener);
	}
	
	/**
	 * Remove <code>listener</code> from the list of objects receiving progress
	 * updates.  If <code>listener</code> is not on the list of progress listeners,
	 * nothing happens.
	 *
	 * @param   listener  The listener to remove
	 */
	final public void removeDocumentProgressListener(RenderProgressEventListener listener)
	{
		listeners.remove(RenderProgressEventListener.class,listener);
	}
	
	/**
	 * @return true if an error occurred during the rendering process.
	 */
	final protected boolean getErrorOccurred()
	{
		return errorOccurred;
	}	
	
	/**
	 * Set the flag that indicates an error occurred during rendering.
	 * Set to true by the renderer itself if an exception was encountered during
	 * page generation.
	 * Initialized to false when a render begins.
	 * 
	 * @param errorOccurred 
	 */
	final protected void setErrorOccurred(boolean errorOccurred)
	{
		this.errorOccurred=errorOccurred;
	}
	
	private void beginDocumentRendering(PdfGeneratedDocument document)
	{		
		setErrorOccurred(false);
		fireDocumentProgress(new RenderProgressEvent(this,pageIndex,pageCount,strings[2]));

		llBeginDoc(document);
	}
	
	private void endDocumentRendering(PdfGeneratedDocument document)
	{
		fireDocumentProgress(new RenderProgressEvent(this,pageCount,pageCount,strings[3]));
		
		llEndDoc(document);
	}
	
	/**
	 * Generate the contents for an entire document.
	 * 
	 * @param document 
	 */
	public void render(PdfGeneratedDocument document)
	{
		render(document,document.getPages());
	}

	/**
	 * Generate the contents for an entire document.
	 * An additional parameter indicates which of the pages to render.
	 * This allows you to render a range (or excluding selected) pages
	 * out of a document.
	 * If <code>pages</code> is empty only a progress event is fired.
	 * 
	 * @param document
	 * @param pages
	 */
	public void render(PdfGeneratedDocument document,Collection<BasePage> pages)
	{
		try
		{
			pageCount=pages.size();
			pageIndex=0;
			if(pageCount==0)
			{
				setErrorOccurred(false);
				fireDocumentProgress(new RenderProgressEvent(this,1,1,strings[4]));
				return;
			}
			beginDocumentRendering(document);
			try
			{
				for(BasePage page : pages)
				{
					renderPage(document,page);
					pageIndex++;
				}
			}
			catch(RuntimeException exception)
			{
				setErrorOccurred(true);
				throw exception;
			}
			finally
			{
				endDocumentRendering(document);
			}
		}
		catch(RuntimeException exception)
		{
			throw exception;
		}
		
	}

	/**
	 * Render a page.
	 * 
	 * @param document
	 * @param page 
	 */
	private void renderPage(PdfGeneratedDocument document,BasePage page)
	{
		beginPageRendering(document,page);
		PdfPageRenderer renderer=makePageRenderer(document,page);
		generatePage(document,page,renderer);

		endPageRendering(document,page);
	}

	/**
	 * Inform the status listeners that rendering of the current page has ended.
	 */
	private void endPageRendering(PdfGeneratedDocument document,BasePage page)
	{
		fireDocumentProgress(new RenderProgressEvent(this,pageIndex,pageCount,strings[0] + pageIndex + strings[1]));
		llEndPage(document,page);
	}
	
	/**
	 * Called after a page has been rendered.
	 * 
	 * @param document
	 * @param page 
	 */
	protected void llEndPage(PdfGeneratedDocument document,BasePage page)
	{
	}

	/**
	 * Inform the status listeners that rendering of a page has begun,
	 * using the page's index within the document.
	 */
	private void beginPageRendering(PdfGeneratedDocument document,BasePage page)
	{
		int pageNumber=document.getPages().indexOf(page);
		fireDocumentProgress(new RenderProgressEvent(this,pageNumber,document.getPages().size(),strings[5] + pageNumber + strings[6]));
		llBeginPage(document,page);
	}
	
	protected void llBeginPage(PdfGeneratedDocument document,BasePage page)
	{
	}
		
	private void generatePage(PdfGeneratedDocument document,BasePage page,PdfPageRenderer pageRenderer)
	{
		llGenerate(document,page,pageRenderer);
	}
	
	/**
	 * Create the renderer used to generate the given page.
	 */
	protected abstract PdfPageRenderer makePageRenderer(PdfGeneratedDocument document,BasePage page);
	
	protected void llBeginDoc(PdfGeneratedDocument document)
	{
	}

	protected void llGenerate(PdfGeneratedDocument document,BasePage page,PdfPageRenderer renderer)
	{
	}

	protected void llEndDoc(PdfGeneratedDocument document)
	{
	}

///////////////////////////////////////////////////////////////////////////////
//
//
// Private data.
//
///////////////////////////////////////////////////////////////////////////////

	/**
	 * The number of pages in the current document
	 */
	private int pageCount=0;

	/**
	 * The current page's index
	 */
	private int pageIndex=0;
}
