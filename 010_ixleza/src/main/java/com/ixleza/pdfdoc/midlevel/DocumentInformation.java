package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfTrapSetting;
import com.ixleza.products.AtalaInternal;

import java.util.Map;

import org.joda.time.DateTime;

/** The document information dictionary; entries other than the standard ones are extra entries. */
@AtalaInternal
public class DocumentInformation extends CryptFilterDictionary
{
	private String title;
	private String author;
	private String subject;
	private String keywords;
	private String creator;
	private String producer;
	private DateTime creationDate;
	private DateTime modDate;
	/**
	 * Starts at ABSENT rather than null. merge and fromPdfDocumentMetadata treat ABSENT as "not
	 * set".
	 */
	private MLPdfTrapValue trapped = MLPdfTrapValue.ABSENT;

	/**
	 * Title, Subject and Keywords are flagged for PDF 1.1.
	 */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.1)
	public final String getTitle()
	{
		return this.title;
	}

	public final void setTitle(String value)
	{
		this.title = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final String getAuthor()
	{
		return this.author;
	}

	public final void setAuthor(String value)
	{
		this.author = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.1)
	public final String getSubject()
	{
		return this.subject;
	}

	public final void setSubject(String value)
	{
		this.subject = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL, version = 1.1)
	public final String getKeywords()
	{
		return this.keywords;
	}

	public final void setKeywords(String value)
	{
		this.keywords = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final String getCreator()
	{
		return this.creator;
	}

	public final void setCreator(String value)
	{
		this.creator = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final String getProducer()
	{
		return this.producer;
	}

	public final void setProducer(String value)
	{
		this.producer = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final DateTime getCreationDate()
	{
		return this.creationDate;
	}

	public final void setCreationDate(DateTime value)
	{
		this.creationDate = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final DateTime getModDate()
	{
		return this.modDate;
	}

	public final void setModDate(DateTime value)
	{
		this.modDate = value;
	}

	@PdfProperty(flags = PropertyDescriptor.NAME | PropertyDescriptor.OPTIONAL | PropertyDescriptor.NONE_ABSENT, version = 1.3)
	public final MLPdfTrapValue getTrapped()
	{
		return this.trapped;
	}

	public final void setTrapped(MLPdfTrapValue value)
	{
		this.trapped = value;
	}

	/** Takes over the other's values that are set and all its extra entries. */
	public void merge(DocumentInformation other)
	{
		// A null value in other never erases a value here, so merging cannot clear a field.
		this.title = other.title != null ? other.title : this.title;
		this.author = other.author != null ? other.author : this.author;
		this.subject = other.subject != null ? other.subject : this.subject;
		this.keywords = other.keywords != null ? other.keywords : this.keywords;
		this.creator = other.creator != null ? other.creator : this.creator;
		this.producer = other.producer != null ? other.producer : this.producer;
		this.creationDate = other.creationDate != null ? other.creationDate : this.creationDate;
		this.modDate = other.modDate != null ? other.modDate : this.modDate;
		// ABSENT plays the role null plays for the other fields.
		this.trapped = other.trapped != MLPdfTrapValue.ABSENT ? other.trapped : this.trapped;
		// Extra entries with the same key take other's value. Keys found only here are kept.
		for (Map.Entry<String, Object> entry : other.getExtraEntries().entrySet())
		{
			getExtraEntries().put(entry.getKey(), entry.getValue());
		}
	}

	/** The information of the metadata, its custom fields as extra entries; no trapping setting is ABSENT. */
	public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata)
	{
		DocumentInformation info = new DocumentInformation();
		info.title = metadata.getTitle();
		info.author = metadata.getAuthor();
		info.subject = metadata.getSubject();
		info.keywords = metadata.getKeywords();
		info.creator = metadata.getCreator();
		info.producer = metadata.getProducer();
		info.creationDate = metadata.getCreationDate();
		info.modDate = metadata.getModificationDate();
		PdfTrapSetting trapping = metadata.getDocumentTrapping();
		// NONE maps to ABSENT, just as null does. Other settings map by constant name, so
		// MLPdfTrapValue needs a matching constant or valueOf throws IllegalArgumentException.
		info.trapped = trapping == null || trapping == PdfTrapSetting.NONE ? MLPdfTrapValue.ABSENT : MLPdfTrapValue.valueOf(trapping.name());
		// Custom fields become extra entries under their own keys.
		info.getExtraEntries().putAll(metadata.getCustomFields());
		return info;
	}
}
