package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.internals.MethodCallback;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * The default keyword procedures of PdfObjectParser: dictionary, array and procedure delimiters, object definitions,
 * indirect references, streams, null and the keywords of the file structure.
 */
@AtalaInternal
public class PdfContext implements ObjectResolver
{
	/**
	 * One shared instance, so every parser sees the same handler map.
	 */
	private static final PdfContext				procs		= new PdfContext();

	private static final String					LENGTH		= "Length";
	private static final String					END_STREAM	= "endstream";
	private static final String					END_OBJECT	= "endobj";

	/** the null object */
	private static final PdfObject				NULL		= new PdfObject()
															{
																@Override
																public ObjectType getType()
																{
																	return ObjectType.NULL;
																}

																@Override
																public String toString()
																{
																	return "null";
																}
															};

	/**
	 * Terminal entries are endobj, xref and startxref.
	 */
	private final HashMap<String, PdfObject>	handlers	= new HashMap<String, PdfObject>();

	private PdfContext()
	{
		register("<<", "dictBegin", false);
		register(">>", "dictEnd", false);
		register("[", "arrayBegin", false);
		register("]", "arrayEnd", false);
		register("{", "procBegin", false);
		register("}", "procEnd", false);
		register("obj", "objectBegin", false);
		register(END_OBJECT, "objectEnd", true);
		register("R", "reference", false);
		register("stream", "streamBegin", false);
		register(END_STREAM, "keyword", false);
		register("null", "nullObject", false);
		register("xref", "keyword", true);
		register("trailer", "keyword", false);
		register("startxref", "keyword", true);
	}

	private void register(String key, String method, boolean terminal)
	{
		// The string must name one of the methods below that take a PdfObjectParser; renaming a
		// method means changing its string here too.
		handlers.put(key, new ProcedureEntry(new MethodCallback(this, method, PdfObjectParser.class), terminal));
	}

	public static ObjectResolver getProcs()
	{
		return procs;
	}

	@Override
	public PdfObject get(String key)
	{
		return handlers.get(key);
	}

	public final void dictBegin(PdfObjectParser parser)
	{
		parser.push(new PdfMark(MarkType.DICTIONARY));
	}

	public final void dictEnd(PdfObjectParser parser)
	{
		// Read as key, value pairs, so an odd count leaves a key without a value.
		PdfObject[] operands = parser.popThroughMark(MarkType.DICTIONARY);
		if ((operands.length & 1) != 0)
			throw new PdfParseException("Dictionary with a key and no value");
		PdfDictionary dict = new PdfDictionary();
		for (int i = 0; i < operands.length; i += 2)
		{
			if (operands[i].getType() != ObjectType.NAME)
				throw new PdfParseException("Dictionary key is not a name: " + operands[i].getType());
			// A repeated key keeps its first position in the map but takes the later value.
			dict.put((PdfName)operands[i], operands[i + 1]);
		}
		parser.push(dict);
	}

	public final void arrayBegin(PdfObjectParser parser)
	{
		parser.push(new PdfMark(MarkType.ARRAY));
	}

	public final void arrayEnd(PdfObjectParser parser)
	{
		parser.push(new PdfArray(parser.popThroughMark(MarkType.ARRAY)));
	}

	public final void procBegin(PdfObjectParser parser)
	{
		parser.push(new PdfMark(MarkType.PROCEDURE));
		// The parser is told after the mark is pushed, and in procEnd before the mark is popped.
		parser.execProcBegin();
	}

	public final void procEnd(PdfObjectParser parser)
	{
		parser.execProcEnd();
		// A procedure ends up as a plain PdfArray, so its type reports ARRAY.
		parser.push(new PdfArray(parser.popThroughMark(MarkType.PROCEDURE)));
	}

	/** "id gen obj" */
	public final void objectBegin(PdfObjectParser parser)
	{
		// The generation is on top of the stack, so it is popped first. E.g. "12 0 obj" gives id
		// 12, generation 0.
		int gen = ((PdfNumber)parser.popAs(ObjectType.NUMBER)).getIValue();
		int id = ((PdfNumber)parser.popAs(ObjectType.NUMBER)).getIValue();
		parser.push(new ObjectDefinition(id, gen));
	}

	/** "endobj": the object goes into its definition */
	public final void objectEnd(PdfObjectParser parser)
	{
		// The object lies above its definition; the definition goes back on the stack with the
		// object inside it.
		PdfObject obj = parser.pop();
		PdfObject ident = parser.pop();
		if (ident.getType() != ObjectType.OBJECT_DEF)
			throw new PdfException("Object without a definition: " + ident);
		((ObjectDefinition)ident).setObject(obj);
		parser.push(ident);
	}

	/** "id gen R": a proxy from the document's cache */
	public final void reference(PdfObjectParser parser)
	{
		int gen = ((PdfNumber)parser.popAs(ObjectType.NUMBER)).getIValue();
		int id = ((PdfNumber)parser.popAs(ObjectType.NUMBER)).getIValue();
		IndirectReference ref = new IndirectReference(id, gen);
		PdfDocument document = parser.getDocument();
		// Without a document the proxy has nothing to load from until getObject is given one.
		parser.push(document != null ? document.getProxyCache().getProxy(ref) : new ObjectProxy(null, ref));
	}

	/**
	 * "stream": marks the dictionary as a stream, records where its data begins and skips the data (/Length, or a
	 * scan for the end keyword when the length is unknown).
	 */
	public final void streamBegin(PdfObjectParser parser)
	{
		PdfObject top = parser.index(0);
		if (top.getType() != ObjectType.DICTIONARY)
			throw new PdfParseException("Stream without a dictionary: " + top.getType());
		PdfDictionary dict = (PdfDictionary)top;
		MLPdfLexer scanner = parser.getScanner();
		try
		{
			// the data begins after the end of line that follows the keyword
			ImageInputStream in = scanner.getStream();
			// After "stream" a CR LF, a LF or a lone CR is skipped; any other byte is put back as
			// the first byte of the data, and at end of input nothing is put back.
			int c = in.read();
			if (c == '\r')
				c = in.read();
			if (c != '\n' && c >= 0)
				in.seek(in.getStreamPosition() - 1);
			long start = in.getStreamPosition();

			// A missing or non-number /Length, or a reference that does not load to a number,
			// gives -1; the data is then scanned, and the length found is stored as /Length.
			long length = getStreamLength(dict, parser.getDocument());
			if (length < 0)
			{
				length = findStreamLength(scanner, start, length, new AtomicReference<Boolean>(false));
				dict.put(LENGTH, new PdfNumber((int)length));
			}
			dict.setIsStream(true);
			dict.setStreamStart(start);
			// The scanner carries on right after the data, where endstream is expected.
			scanner.seekTo(start + length);
		}
		catch (IOException e)
		{
			PdfExceptions.exception(e);
		}
	}

	/** "endstream", "trailer", "xref", "startxref": nothing to do (the last two stop the parser) */
	public final void keyword(PdfObjectParser parser)
	{
	}

	public final void nullObject(PdfObjectParser parser)
	{
		parser.push(NULL);
	}

	/**
	 * @return the /Length of a stream (loaded from the document when it is a reference), or -1 if it is unknown
	 */
	static long getStreamLength(PdfDictionary dict, PdfDocument document)
	{
		PdfObject len = dict.get(LENGTH);
		if (len != null && len.getType() == ObjectType.OBJECT_DEF)
			len = ((ObjectDefinition)len).getObject(document);
		// Only a number counts; a reference is loaded first.
		if (len != null && len.getType() == ObjectType.NUMBER)
			return ((PdfNumber)len).getIValue();
		return -1;
	}

	/**
	 * Finds the length of stream data by scanning for the keyword that ends it ("endstream", or "endobj" when that
	 * is missing); the end of line before the keyword is not part of the data.
	 * 
	 * @param scanner
	 *            left on the keyword
	 * @param start
	 *            offset of the data
	 * @param len
	 *            the length known so far, returned when no keyword is found and it is positive
	 * @param reachedNonSpace
	 *            set to true when a keyword was found, false when the data runs to the end of the file
	 * @return the length of the data
	 */
	public static long findStreamLength(MLPdfLexer scanner, long start, long len,
			AtomicReference<Boolean> reachedNonSpace) throws IOException
	{
		ImageInputStream in = scanner.getStream();
		in.seek(start);
		byte[] buffer = new byte[4096];
		String text = "";
		long base = start;
		long keyword = -1;
		int n;
		// Reads 4096 bytes at a time; the text holds only the kept tail plus the new block.
		while (keyword < 0 && (n = in.read(buffer)) > 0)
		{
			text += new String(buffer, 0, n, StandardCharsets.ISO_8859_1);
			int atStream = text.indexOf(END_STREAM);
			int atObject = text.indexOf(END_OBJECT);
			// The earlier keyword wins. E.g. endobj at 30 and endstream at 50 give 30.
			int at = atStream < 0 ? atObject : atObject < 0 ? atStream : Math.min(atStream, atObject);
			if (at >= 0)
				keyword = base + at;
			else
			{
				// keep enough characters for a keyword split between two reads
				int keep = Math.min(text.length(), END_STREAM.length() - 1);
				// E.g. 4096 characters with no match move base on by 4088 and keep the last 8.
				base += text.length() - keep;
				text = text.substring(text.length() - keep);
			}
		}
		if (keyword < 0)
		{
			reachedNonSpace.set(false);
			// With no keyword, a known positive length wins; otherwise everything up to the end of
			// input counts as data.
			return len > 0 ? len : base + text.length() - start;
		}

		long end = keyword;
		// Drops one end of line (LF, CR or CR LF) before the keyword, never going back past start.
		// E.g. "abc\r\nendstream" with start 100 puts the keyword at 105 and gives length 3.
		if (end > start)
		{
			in.seek(end - 1);
			int c = in.read();
			if (c == '\n' || c == '\r')
				end--;
			if (c == '\n' && end > start)
			{
				in.seek(end - 1);
				if (in.read() == '\r')
					end--;
			}
		}
		// Left on the keyword so the parser reads it next.
		scanner.seekTo(keyword);
		reachedNonSpace.set(true);
		return end - start;
	}
}
