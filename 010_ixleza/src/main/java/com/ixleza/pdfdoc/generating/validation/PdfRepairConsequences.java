package com.ixleza.pdfdoc.generating.validation;

/**
 * What follows from a problem found in a document: how severe it is and a
 * text telling of it.
 */
public class PdfRepairConsequences
{
	/** How severe a problem is, least severe first. */
	public enum Severity
	{
		/**
		 * The constants run least to most severe; isMoreSevereThan compares by this order, so
		 * reordering them changes every comparison.
		 */
		MINOR,
		MAJOR,
		SERIOUS,
		CATASTROPHIC;

		public boolean isMoreSevereThan(Severity other)
		{
			// Strictly greater: an equal severity is not more severe.
			return compareTo(other) > 0;
		}
	}

	private final Severity severity;
	private final String text;

	/**
	 * Private: instances come only from the four factories below.
	 */
	private PdfRepairConsequences(Severity severity, String text)
	{
		this.severity = severity;
		this.text = text;
	}

	public static PdfRepairConsequences minor(String text)
	{
		return new PdfRepairConsequences(Severity.MINOR, text);
	}

	public static PdfRepairConsequences major(String text)
	{
		return new PdfRepairConsequences(Severity.MAJOR, text);
	}

	public static PdfRepairConsequences serious(String text)
	{
		return new PdfRepairConsequences(Severity.SERIOUS, text);
	}

	public static PdfRepairConsequences catastrophic(String text)
	{
		return new PdfRepairConsequences(Severity.CATASTROPHIC, text);
	}

	public Severity getSeverity()
	{
		return this.severity;
	}
}
