package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * An annotation dictionary: the entries every annotation has. The subtype
 * is the class's, or the file's when loaded; entries no subclass names stay extra entries.
 */
@AtalaInternal
public class PdfAnnotation extends AbstractPdfObject
{
	/** Values of the Subtype entry, each with its PDF name. */
	public enum AnnotationSubtype
	{
		TEXT("Text"),
		LINK("Link"),
		FREE_TEXT("FreeText"),
		LINE("Line"),
		SQUARE("Square"),
		CIRCLE("Circle"),
		POLYGON("Polygon"),
		POLY_LINE("PolyLine"),
		HIGHLIGHT("Highlight"),
		UNDERLINE("Underline"),
		SQUIGGLY("Squiggly"),
		STRIKE_OUT("StrikeOut"),
		STAMP("Stamp"),
		CARET("Caret"),
		INK("Ink"),
		POPUP("Popup"),
		FILE_ATTACHMENT("FileAttachment"),
		SOUND("Sound"),
		MOVIE("Movie"),
		WIDGET("Widget"),
		SCREEN("Screen"),
		PRINTER_MARK("PrinterMark"),
		TRAP_NET("TrapNet"),
		WATERMARK("Watermark");

		private final String pdfName;

		private AnnotationSubtype(String pdfName)
		{
			this.pdfName = pdfName;
		}

		/**
		 * Gives the PDF name, not the constant name, e.g. "FreeText" for FREE_TEXT.
		 */
		@Override
		public String toString()
		{
			return this.pdfName;
		}
	}

	private AnnotationSubtype subtype;
	/**
	 * Starts as an empty rectangle at the origin rather than null.
	 */
	private Rectangle2D.Float rect = new Rectangle2D.Float();
	private String contents;

	/** Subtype; set by the subclass, or read from the file the annotation is loaded from. */
	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final AnnotationSubtype getSubtype()
	{
		return this.subtype;
	}

	public final void setAnnotSubType(AnnotationSubtype value)
	{
		this.subtype = value;
	}

	/** Loads the entries; the subtype the file names replaces the class's default. */
	@Override
	protected void initializeFromFilePdfDict(PdfDocument document, PdfDictionary dict, boolean fileLoad, XrefEntry xref)
	{
		super.initializeFromFilePdfDict(document, dict, fileLoad, xref);
		// A missing Subtype, or one that reads as null, keeps the subclass's default.
		Object value = fromFilePdfObject(document, dict.get("Subtype"), AnnotationSubtype.class, fileLoad, xref);
		if (value != null)
		{
			this.subtype = (AnnotationSubtype)value;
		}
	}

	@PdfProperty
	public final Rectangle2D.Float getRect()
	{
		return this.rect;
	}

	/**
	 * Stored as given; null is not replaced with an empty rectangle.
	 */
	public final void setRect(Rectangle2D.Float value)
	{
		this.rect = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final String getContents()
	{
		return this.contents;
	}

	public final void setContents(String value)
	{
		this.contents = value;
	}
}
