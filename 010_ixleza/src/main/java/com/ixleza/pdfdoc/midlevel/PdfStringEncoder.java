package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * A string being written: its bytes go out as a literal string when they are
 * all printable ASCII, as a hexadecimal string otherwise.
 */
@AtalaInternal
public class PdfStringEncoder extends PdfNameWriter
{
	/**
	 * Only the four-digit year is required. Later fields, the apostrophes and any text after the
	 * zone are optional or ignored by the trailing ".*".
	 */
	private static final Pattern DATE = Pattern.compile(
			"(?:D:)?(\\d{4})(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(?:([Zz+-])(?:(\\d{2})'?(?:(\\d{2})'?)?)?)?.*");

	private byte[] data = new byte[0];

	public PdfStringEncoder()
	{
	}

	public final byte[] getData()
	{
		return this.data;
	}

	public final void setData(byte[] value)
	{
		this.data = value;
	}

	/**
	 * The string's bytes in PDF form, without the enclosing brackets: escaped
	 * for a literal string, or as upper-case hex digits.
	 */
	public static String toPdfString(byte[] data, boolean literal)
	{
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
		{
			// Masked to 0..255 because Java bytes are signed.
			int c = b & 0xff;
			if (!literal)
			{
				// Two digits per byte, high nibble first: 0x0a gives "0A".
				sb.append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
			else if (c == '(' || c == ')' || c == '\\')
			{
				sb.append('\\').append((char)c);
			}
			else if (c < 0x20 || c > 0x7e)
			{
				// Adding 01000 pads the value to three octal digits and the leading 1 is dropped:
				// 10 gives "\012".
				sb.append('\\').append(Integer.toOctalString(c + 01000).substring(1));
			}
			else
			{
				sb.append((char)c);
			}
		}
		return sb.toString();
	}

	@Override
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		try
		{
			boolean referenced = writer.hasReference(this);
			if (referenced)
			{
				xref = writer.getReference(this);
				writeReferenceDefinitionBegin(this, xref, writer);
			}
			// Encryption comes before the form is chosen, because the ciphertext decides whether
			// the bytes stay printable. Empty data is written as "()".
			byte[] data = writer.encrypt(this.data, xref);
			boolean literal = true;
			for (byte b : data)
			{
				// Bytes are signed, so anything from 0x80 up is negative and forces hex; only
				// 0x20..0x7e keep the literal form.
				literal &= b >= 0x20 && b <= 0x7e;
			}
			writer.getWriter().print(literal ? "(" + toPdfString(data, true) + ")" : "<" + toPdfString(data, false) + ">");
			if (referenced)
			{
				writeReferenceDefinitionEnd(this, xref, writer);
			}
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the string: " + e.getMessage());
		}
	}

	/** A text string: PDFDocEncoding (as Latin-1) when it fits, else UTF-16BE with its byte-order mark. */
	static PdfStringEncoder fromText(String text)
	{
		boolean latin = true;
		for (int i = 0; i < text.length(); i++)
		{
			// Any char above 0xFF forces UTF-16. Surrogates always count as above it.
			latin &= text.charAt(i) < 0x100;
		}
		PdfStringEncoder s = new PdfStringEncoder();
		if (latin)
		{
			s.setData(text.getBytes(StandardCharsets.ISO_8859_1));
		}
		else
		{
			byte[] utf16 = text.getBytes(StandardCharsets.UTF_16BE);
			byte[] bytes = new byte[utf16.length + 2];
			// The FE FF mark is what toText looks for to choose UTF-16BE.
			bytes[0] = (byte)0xfe;
			bytes[1] = (byte)0xff;
			System.arraycopy(utf16, 0, bytes, 2, utf16.length);
			s.setData(bytes);
		}
		return s;
	}

	/** The text of a string's bytes (see fromText). */
	static String toText(byte[] data)
	{
		// Without the mark every byte is one Latin-1 char, so any bytes decode.
		if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff)
		{
			return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
		}
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	/** D:YYYYMMDDHHmmSS followed by Z or the offset +HH'mm'. */
	static String toPdfDate(DateTime date)
	{
		// The offset in minutes at that instant, so daylight saving is honoured: -330 gives
		// "-05'30'".
		int offset = date.getZone().getOffset(date) / 60000;
		String zone = offset == 0 ? "Z"
				: String.format("%c%02d'%02d'", offset < 0 ? '-' : '+', Math.abs(offset) / 60, Math.abs(offset) % 60);
		return date.toString("'D:'yyyyMMddHHmmss") + zone;
	}

	/** The date of a PDF date string; missing fields take their lowest value, no zone means UTC. */
	static DateTime fromPdfDate(String text)
	{
		// Text that does not match gives null. An out-of-range field such as month 13 still makes
		// the DateTime constructor throw.
		Matcher m = DATE.matcher(text.trim());
		if (!m.matches())
		{
			return null;
		}
		int minutes = 0;
		// Z, z or no zone at all leave the offset at 0.
		if (m.group(7) != null && "+-".indexOf(m.group(7)) >= 0)
		{
			// "+05'30" gives 330 minutes. A sign without hours gives 0.
			minutes = field(m.group(8), 0) * 60 + field(m.group(9), 0);
			minutes = m.group(7).equals("-") ? -minutes : minutes;
		}
		return new DateTime(field(m.group(1), 0), field(m.group(2), 1), field(m.group(3), 1), field(m.group(4), 0), field(m.group(5), 0),
				field(m.group(6), 0), DateTimeZone.forOffsetMillis(minutes * 60000));
	}

	private static int field(String digits, int absent)
	{
		return digits == null ? absent : Integer.parseInt(digits);
	}
}
