package com.ixleza.pdfdoc;

/**
 * An unchecked error while reading or writing a PDF document.
 */
public class PdfException extends RuntimeException
{
	private static final long	serialVersionUID	= 1L;

	public PdfException(String message)
	{
		super(message);
	}
}
