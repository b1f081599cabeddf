package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Holds the deferred tasks of the writers that share it and runs them per phase. */
@AtalaInternal
public class CloneServices
{
	private final List<DeferredWriteTask<?>> tasks = new ArrayList<DeferredWriteTask<?>>();

	public void registerDeferredTask(DeferredWriteTask<?> task)
	{
		this.tasks.add(task);
	}

	/** Runs, in registration order, and drops the given writer's tasks of the phase. */
	public void processTasks(CloneTaskPhase phase, PdfDocumentWriter writer) throws IOException
	{
		// All due tasks are taken out before any of them runs. A task that registers another
		// during its run therefore leaves the iteration intact, and the new task waits for a later
		// call.
		List<DeferredWriteTask<?>> due = new ArrayList<DeferredWriteTask<?>>();
		for (Iterator<DeferredWriteTask<?>> it = this.tasks.iterator(); it.hasNext();)
		{
			DeferredWriteTask<?> task = it.next();
			// The writer is matched by identity. Tasks of other writers or phases stay queued.
			if (task.getPhase() == phase && task.getWriter() == writer)
			{
				due.add(task);
				it.remove();
			}
		}
		for (DeferredWriteTask<?> task : due)
		{
			task.run();
		}
	}
}
