package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

/**
 * An object stream (/Type /ObjStm): /N pairs "number offset" then, from /First on, the objects.
 */
@AtalaInternal
public class ObjectStream
{
	private final PdfDictionary		dict;
	private final ImageInputStream	stream;
	private byte[]					data;
	private int[]					ids;
	private int[]					offsets;

	ObjectStream(PdfDictionary dict, ImageInputStream stream)
	{
		this.dict = dict;
		this.stream = stream;
	}

	/**
	 * Parses one object of the stream.
	 * 
	 * @return the object in a definition (generation 0)
	 */
	public ObjectDefinition getObjectById(int id, PdfDocument document) throws IOException
	{
		// The stream is decoded once, on the first lookup.
		if (data == null)
			decode(document);
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i] != id)
				continue;
			// First is where the objects begin in the decoded data; the offsets count from there.
			int first = ((PdfNumber)dict.get("First")).getIValue();
			int end = data.length;
			// The object ends where the next larger offset begins, or at the end of the data, so
			// the offsets need not be sorted. E.g. First 20 and offsets 0, 15, 40 give the second
			// object bytes 35 to 60.
			for (int offset : offsets)
				if (offset > offsets[i])
					end = Math.min(end, first + offset);
			PdfObjectParser parser = new PdfObjectParser(document,
					new ByteArrayImageInputStream(Arrays.copyOfRange(data, first + offsets[i], end)));
			parser.run();
			// Objects in an object stream always have generation 0.
			ObjectDefinition od = new ObjectDefinition(id, 0);
			od.setObject(parser.pop());
			return od;
		}
		// Also thrown when id is none of the N numbers in the header.
		throw new PdfParseException("Object " + id + " is not in the object stream");
	}

	private void decode(PdfDocument document) throws IOException
	{
		// Decoding moves the shared stream, so its position is put back afterwards.
		long pos = stream.getStreamPosition();
		byte[] bytes = XrefStreamResult.decodeStream(dict, stream, document);
		stream.seek(pos);
		int n = ((PdfNumber)dict.get("N")).getIValue();
		int[] ids = new int[n];
		int[] offsets = new int[n];
		MLPdfLexer lexer = new MLPdfLexer(new ByteArrayImageInputStream(bytes));
		// The header is N pairs of integers; any other token throws NumberFormatException.
		for (int i = 0; i < n; i++)
		{
			ids[i] = Integer.parseInt(lexer.getToken().getText());
			offsets[i] = Integer.parseInt(lexer.getToken().getText());
		}
		// Set only after the whole header parses, so a failed parse leaves data null and the next
		// lookup decodes again.
		this.ids = ids;
		this.offsets = offsets;
		this.data = bytes;
	}
}
