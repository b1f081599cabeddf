package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;

/** The metadata stream: an XMP packet holding the values of the document information. */
@AtalaInternal
public class XmpMetadata extends PdfStream
{
	public XmpMetadata(DocumentInformation info)
	{
		// UTF-8, so the U+FEFF in the packet header becomes the three-byte marker that XMP readers
		// expect.
		super(new ByteArrayImageInputStream(packet(info).getBytes(StandardCharsets.UTF_8)));
	}

	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final PdfType getType()
	{
		return PdfType.METADATA;
	}

	@PdfProperty(flags = PropertyDescriptor.NAME)
	public final String getSubtype()
	{
		return "XML";
	}

	static String packet(DocumentInformation info)
	{
		StringBuilder sb = new StringBuilder();
		// The id value is the fixed one the XMP packet wrapper prescribes.
		sb.append("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
		sb.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n");
		sb.append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
		sb.append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
		sb.append(" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\">\n");
		// A null info gives an empty Description.
		if (info != null)
		{
			alternative(sb, "dc:title", info.getTitle());
			if (info.getAuthor() != null)
			{
				// The whole Author string is one list item; it is not split.
				sb.append("<dc:creator><rdf:Seq><rdf:li>").append(escape(info.getAuthor())).append("</rdf:li></rdf:Seq></dc:creator>\n");
			}
			alternative(sb, "dc:description", info.getSubject());
			element(sb, "pdf:Keywords", info.getKeywords());
			element(sb, "pdf:Producer", info.getProducer());
			element(sb, "xmp:CreatorTool", info.getCreator());
			element(sb, "xmp:CreateDate", date(info.getCreationDate()));
			element(sb, "xmp:ModifyDate", date(info.getModDate()));
			// Trapped is omitted when ABSENT.
			element(sb, "pdf:Trapped", info.getTrapped() != MLPdfTrapValue.ABSENT ? info.getTrapped().toString() : null);
		}
		sb.append("</rdf:Description>\n</rdf:RDF>\n</x:xmpmeta>\n<?xpacket end=\"w\"?>");
		return sb.toString();
	}

	private static void alternative(StringBuilder sb, String tag, String value)
	{
		if (value != null)
		{
			sb.append('<').append(tag).append("><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(escape(value))
					.append("</rdf:li></rdf:Alt></").append(tag).append(">\n");
		}
	}

	private static void element(StringBuilder sb, String tag, String value)
	{
		if (value != null)
		{
			sb.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append(">\n");
		}
	}

	private static String date(DateTime date)
	{
		// ZZ writes the zone offset with a colon (for example +01:00), the form XMP dates use.
		return date == null ? null : date.toString("yyyy-MM-dd'T'HH:mm:ssZZ");
	}

	private static String escape(String text)
	{
		// & must be replaced first, or the entities added after it would be escaped again; values
		// only go into element text.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
