package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream decoded into its cross-reference section and its trailer.
 */
@AtalaInternal
public class XrefStreamResult
{
	/** keys of the stream dictionary that describe the stream itself, not the trailer */
	private static final String[]	STREAM_KEYS	= { "Type", "Length", "Filter", "DecodeParms", "W", "Index" };

	private XrefTable				table;
	private Trailer					trailer;

	public final XrefTable getMLPdfXrefTable()
	{
		return table;
	}

	public final Trailer getMLPdfTrailer()
	{
		return trailer;
	}

	/**
	 * Decodes the entries of a cross-reference stream (/W field widths, /Index subsections; type 0 free, 1 at an
	 * offset, 2 in an object stream).
	 */
	public static XrefStreamResult createFrom(PdfDictionary dict, ImageInputStream stream, boolean catalogNeeded)
			throws IOException
	{
		// No document is passed, so the data is only unfiltered, never decrypted.
		byte[] data = decodeStream(dict, stream, null);
		int[] w = toInts(dict.get("W"));
		if (w == null || w.length != 3)
			throw new PdfParseException("Cross-reference stream without /W");
		int[] index = toInts(dict.get("Index"));
		// Without Index the section is a single run of Size entries starting at object 0.
		if (index == null)
			index = new int[] { 0, ((PdfNumber)dict.get("Size")).getIValue() };

		XrefTable table = new XrefTable();
		table.setFromXrefStream(true);
		int pos = 0;
		// Index is read as start and count pairs; an odd last value is ignored.
		for (int i = 0; i + 1 < index.length; i += 2)
		{
			// Stops when a full row no longer fits, so short data gives fewer entries rather than
			// an error.
			for (int k = 0; k < index[i + 1] && pos + w[0] + w[1] + w[2] <= data.length; k++)
			{
				// a missing type field means type 1
				long type = w[0] == 0 ? 1 : field(data, pos, w[0]);
				long second = field(data, pos + w[0], w[1]);
				long third = field(data, pos + w[0] + w[1], w[2]);
				pos += w[0] + w[1] + w[2];
				XrefEntry entry;
				// Any type other than 2 is read as an offset entry, and it is free only for type
				// 0.
				if (type == 2)
				{
					// in object stream "second", at index "third"; the generation is 0
					entry = new XrefEntry(index[i] + k, third, 0);
					entry.setStreamID((int)second);
				}
				else
				{
					entry = new XrefEntry(index[i] + k, second, (int)third);
					entry.setIsFree(type == 0);
				}
				table.add(entry);
			}
		}

		PdfDictionary trailerDict = new PdfDictionary();
		// A copy, so removing the stream keys leaves the stream's own dictionary intact.
		trailerDict.getValue().putAll(dict.getValue());
		for (String key : STREAM_KEYS)
			trailerDict.getValue().remove(PdfName.fromString(key));

		XrefStreamResult result = new XrefStreamResult();
		result.table = table;
		result.trailer = Trailer.createFrom(trailerDict, catalogNeeded);
		return result;
	}

	private static long field(byte[] data, int pos, int width)
	{
		// Big-endian: width 2 with bytes 01 0A gives 266.
		long value = 0;
		for (int i = 0; i < width; i++)
			value = (value << 8) | (data[pos + i] & 0xFF);
		return value;
	}

	private static int[] toInts(PdfObject obj)
	{
		if (!(obj instanceof PdfArray))
			return null;
		PdfArray array = (PdfArray)obj;
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((PdfNumber)array.get(i)).getIValue();
		return values;
	}

	/**
	 * Reads the data of a parsed stream and applies its filters (FlateDecode with or without a PNG predictor).
	 */
	static byte[] decodeStream(PdfDictionary dict, ImageInputStream stream, PdfDocument document) throws IOException
	{
		long length = PdfContext.getStreamLength(dict, document);
		if (!dict.getIsStream() || length < 0)
			throw new PdfParseException("No stream data");
		byte[] data = new byte[(int)length];
		stream.seek(dict.getStreamStart());
		stream.readFully(data);
		// Decryption comes before the filters, the reverse of the order in which they were
		// applied.
		if (document != null)
			data = document.decryptStream(dict, data);

		PdfObject filters = dict.get("Filter");
		PdfObject parms = dict.get("DecodeParms");
		// Filter may be one name or an array; DecodeParms is paired with it by position.
		int count = filters instanceof PdfArray ? ((PdfArray)filters).length() : filters == null ? 0 : 1;
		for (int i = 0; i < count; i++)
		{
			PdfObject filter = filters instanceof PdfArray ? ((PdfArray)filters).get(i) : filters;
			PdfObject parm = parms instanceof PdfArray ? ((PdfArray)parms).get(i) : parms;
			// Only FlateDecode is handled; any other filter throws.
			if (!(filter instanceof PdfName) || !((PdfName)filter).getValue().equals("FlateDecode"))
				throw new PdfException("Unsupported filter " + filter);
			data = unpredict(inflate(data), parm instanceof PdfDictionary ? (PdfDictionary)parm : null);
		}
		return data;
	}

	private static byte[] inflate(byte[] data)
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		// The 4x capacity is only an initial size guess; the buffer grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buffer = new byte[4096];
		try
		{
			while (!inflater.finished())
			{
				int n = inflater.inflate(buffer);
				// Without this, truncated or dictionary-needing data would loop forever with no
				// output; what was inflated so far is returned.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				out.write(buffer, 0, n);
			}
		}
		catch (DataFormatException e)
		{
			throw new PdfException("Bad FlateDecode data: " + e.getMessage());
		}
		finally
		{
			inflater.end();
		}
		return out.toByteArray();
	}

	private static int intParm(PdfDictionary parms, String key, int defaultValue)
	{
		PdfObject value = parms.get(key);
		return value instanceof PdfNumber ? ((PdfNumber)value).getIValue() : defaultValue;
	}

	/**
	 * Undoes a PNG predictor (10 and above: a filter-type byte before each row).
	 */
	private static byte[] unpredict(byte[] data, PdfDictionary parms)
	{
		// Predictor 1 leaves the data as it is; 2 to 9 are rejected; 10 and above are PNG, where
		// each row's own type byte decides.
		int predictor = parms == null ? 1 : intParm(parms, "Predictor", 1);
		if (predictor == 1)
			return data;
		if (predictor < 10)
			throw new PdfException("Unsupported predictor " + predictor);
		int colors = intParm(parms, "Colors", 1);
		int bits = intParm(parms, "BitsPerComponent", 8);
		int columns = intParm(parms, "Columns", 1);
		// At least one byte, so sub-byte samples still compare with the previous byte.
		int bpp = Math.max(1, colors * bits / 8);
		// For example, Columns 5 with one 8-bit color gives rows of 5 bytes, each preceded by its
		// type byte (6 bytes in).
		int rowLength = (columns * colors * bits + 7) / 8;

		// A trailing partial row is dropped.
		int rows = data.length / (rowLength + 1);
		byte[] out = new byte[rows * rowLength];
		for (int r = 0; r < rows; r++)
		{
			int type = data[r * (rowLength + 1)];
			int in = r * (rowLength + 1) + 1;
			int row = r * rowLength;
			for (int i = 0; i < rowLength; i++)
			{
				int x = data[in + i] & 0xFF;
				// a is the byte to the left, b is the one above, and c is above-left; outside the
				// row or on the first row they are 0.
				int a = i >= bpp ? out[row + i - bpp] & 0xFF : 0;
				int b = r > 0 ? out[row - rowLength + i] & 0xFF : 0;
				int c = r > 0 && i >= bpp ? out[row - rowLength + i - bpp] & 0xFF : 0;
				switch (type)
				{
					case 1:
						x += a;
						break;
					case 2:
						x += b;
						break;
					case 3:
						x += (a + b) / 2;
						break;
					case 4:
						int p = a + b - c;
						int pa = Math.abs(p - a);
						int pb = Math.abs(p - b);
						int pc = Math.abs(p - c);
						// Paeth: ties prefer a, then b.
						x += pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
						break;
					// Type 0 and unknown types copy the byte as it is.
					default:
						break;
				}
				// The cast keeps the sum modulo 256.
				out[row + i] = (byte)x;
			}
		}
		return out;
	}

	/**
	 * The cross-reference stream of the writer's current section, with the trailer's entries.
	 */
	public static XrefStreamResult createFrom(PdfDocumentWriter writer, Trailer trailer)
	{
		XrefStreamResult result = new XrefStreamResult();
		result.table = writer.getXrefTable();
		result.trailer = trailer;
		return result;
	}

	/**
	 * Writes the section as a cross-reference stream object (its own entry included; rows of type, offset and
	 * generation, /W [1 n 2], no filter) and records its offset as the writer's cross-reference offset.
	 */
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		try
		{
			IndentedPdfWriter out = writer.getWriter();
			// Taken before the object header, so the recorded cross-reference offset points at the
			// object itself.
			writer.setXrefOffset(out.getBaseStream().getStreamPosition());
			xref = writer.getReference(this);
			PdfNameWriter.writeReferenceDefinitionBegin(this, xref, writer);

			List<List<XrefEntry>> runs = table.subsections();
			long maxOffset = 0;
			for (List<XrefEntry> run : runs)
				for (XrefEntry entry : run)
					maxOffset = Math.max(maxOffset, entry.getOffset());
			// The fewest bytes, from 1 to 8, that hold the largest offset; 70000 needs 3.
			int width = 1;
			while (width < 8 && (maxOffset >>> (8 * width)) != 0)
				width++;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			List<Integer> index = new ArrayList<Integer>();
			for (List<XrefEntry> run : runs)
			{
				// Each run adds its first object number and its length to Index.
				index.add(run.get(0).getID());
				index.add(run.size());
				for (XrefEntry entry : run)
				{
					// Entries are written only as type 0 or type 1, never as type 2.
					data.write(entry.getIsFree() ? 0 : 1);
					for (int i = width - 1; i >= 0; i--)
						data.write((int)(entry.getOffset() >>> (8 * i)));
					// The generation takes two big-endian bytes; only its low 16 bits are written.
					data.write(entry.getGeneration() >> 8);
					data.write(entry.getGeneration());
				}
			}

			out.print("<<");
			out.indent();
			out.println();
			out.print("/Type /XRef /W [1 " + width + " 2] /Index ");
			PdfNameWriter.writeObject(index, xref, writer, (PropertyDescriptor)null);
			out.print(" /Length " + data.size());
			out.println();
			// Size is set from the table before the trailer entries are written.
			trailer.setSize(table.getCount());
			trailer.writeEntries(null, writer); // the trailer entries (the file ID) are never encrypted
			out.exdent();
			out.print(">>");
			out.println();
			out.print("stream");
			out.println();
			// Raw bytes go straight to the base stream, bypassing the indenting writer; with no
			// filter, Length is their count.
			out.getBaseStream().write(data.toByteArray());
			out.println();
			out.print("endstream");
			PdfNameWriter.writeReferenceDefinitionEnd(this, xref, writer);
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the cross-reference stream: " + e.getMessage());
		}
	}
}
