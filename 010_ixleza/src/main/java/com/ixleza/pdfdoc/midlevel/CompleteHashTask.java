package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/** Once the document is written: the signature's byte range and contents are completed. */
@AtalaInternal
public class CompleteHashTask implements DeferredWriteTask.Task
{
	private final SignatureDictionaryWriter signature;

	public CompleteHashTask(SignatureDictionaryWriter signature)
	{
		this.signature = signature;
	}

	@Override
	public void run(PdfDocumentWriter writer) throws IOException
	{
		// Runs in the END_EOF phase, after the end-of-file marker, when the final byte offsets
		// exist.
		this.signature.completeWritingHash(writer);
	}
}
