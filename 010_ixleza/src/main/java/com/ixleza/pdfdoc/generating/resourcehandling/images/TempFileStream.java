package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A stored stream in a temporary file, opened on each acquire and closed on
 * the last release; the file is deleted when the stream is disposed of, or
 * else when the program ends.
 */
public class TempFileStream extends StoredStream
{
	private final File file;

	/**
	 * The provider argument is not used here. Failure to create the file is reported as an
	 * IOException.
	 */
	public TempFileStream(TempFileStreamProvider provider) throws IOException
	{
		file = File.createTempFile("pdfimage", ".tmp");
		// This is a fallback so that the file still goes when the program ends if the stream is
		// never disposed of.
		file.deleteOnExit();
	}

	/**
	 * @return false: the stream is closed when it is released.
	 */
	@Override
	public boolean canCloseStream()
	{
		// Callers must not close what acquire returns; release closes it.
		return false;
	}

	@Override
	protected ImageOutputStream llAquire()
	{
		try
		{
			// Each acquire opens a new handle on the same file.
			return new FileImageOutputStream(file);
		}
		catch (IOException e)
		{
			// Only the cause's message goes into the text of the PdfException.
			throw new PdfException("Can't open " + file + ": " + e.getMessage());
		}
	}

	@Override
	protected void llRelease(ImageOutputStream stream)
	{
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			// A close failure surfaces as a PdfException on release.
			throw new PdfException("Can't close " + file + ": " + e.getMessage());
		}
	}

	@Override
	protected void disposeUnmanagedResources()
	{
		// The result of delete is not checked. The exit-time deletion stays registered either way.
		file.delete();
	}
}
