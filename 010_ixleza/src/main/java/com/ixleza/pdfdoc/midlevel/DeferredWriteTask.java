package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/** A task that runs on its writer once the writer reaches the task's phase. */
@AtalaInternal
public class DeferredWriteTask<T extends DeferredWriteTask.Task>
{
	/** The work of a deferred task. */
	public interface Task
	{
		void run(PdfDocumentWriter writer) throws IOException;
	}

	private final T task;
	private final PdfDocumentWriter writer;

	public DeferredWriteTask(T task, PdfDocumentWriter writer)
	{
		this.task = task;
		this.writer = writer;
	}

	public final PdfDocumentWriter getWriter()
	{
		return this.writer;
	}

	public CloneTaskPhase getPhase()
	{
		// Every task runs at END_EOF unless a subclass overrides this.
		return CloneTaskPhase.END_EOF;
	}

	public void run() throws IOException
	{
		// Always runs on the writer given at construction, the same writer CloneServices matches
		// on.
		this.task.run(this.writer);
	}
}
