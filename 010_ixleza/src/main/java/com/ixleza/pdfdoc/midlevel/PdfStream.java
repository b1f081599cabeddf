package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A stream object: its dictionary (Length, Filter, DecodeParms and the
 * entries of subclasses) and its data, copied from a source stream or
 * encoded through the filters while written. Length is written as a
 * reference to a number set once the data is out.
 */
@AtalaInternal
public class PdfStream extends CryptFilterDictionary
{
	/**
	 * The chunk size both for copying the source and for the pull-to-push copy.
	 */
	private static final int BUFFER_SIZE = 4096;

	private ImageInputStream stream;
	private long streamOffset;
	/**
	 * -1 means the data runs to the end of the source.
	 */
	private int streamLength = -1;
	/**
	 * One number object for the stream's lifetime. It is written as a reference (REFERENCE), and
	 * its value is only set once the data is out.
	 */
	private final PdfNumber length = new PdfNumber(0);
	private final List<Object> filter = new ArrayList<Object>();
	private PdfArray decodeParms;

	public PdfStream()
	{
	}

	/** A stream whose data is all of the source, already in the form the filters name. */
	public PdfStream(ImageInputStream stream)
	{
		this.stream = stream;
	}

	/** A stream whose data is length bytes of the source at offset, already in the form the filters name. */
	public PdfStream(ImageInputStream stream, long offset, int length)
	{
		this.stream = stream;
		this.streamOffset = offset;
		this.streamLength = length;
	}

	public final ImageInputStream getStream()
	{
		return this.stream;
	}

	@PdfProperty(flags = PropertyDescriptor.REFERENCE)
	public final PdfNumber getLength()
	{
		return this.length;
	}

	/** The filter names (DecodeFilter), the outermost encoding first. */
	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final List<Object> getFilter()
	{
		return this.filter;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final PdfArray getDecodeParms()
	{
		return this.decodeParms;
	}

	public final void setDecodeParms(PdfArray value)
	{
		this.decodeParms = value;
	}

	/** Writes the stream's definition: dictionary, then the data. */
	@Override
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		try
		{
			// The entry passed in is replaced by the stream's own. That entry reaches endData,
			// where it picks the encryption key.
			xref = writer.getReference(this);
			writeReferenceDefinitionBegin(this, xref, writer);
			// The dictionary goes out before the data even though Length is not known yet; this
			// only works because Length is written as a reference.
			writeDictionary(xref, writer);
			writer.getWriter().println();
			writer.getWriter().print("stream");
			writer.getWriter().println();
			writeStream(xref, writer);
			writer.getWriter().println();
			writer.getWriter().print("endstream");
			writeReferenceDefinitionEnd(this, xref, writer);
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the stream: " + e.getMessage());
		}
	}

	/** Copies the source data as it is and sets Length. */
	protected void writeStream(XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		ImageOutputStream out = beginData(writer);
		int count = 0;
		if (this.stream != null)
		{
			// Reposition on every write so that a second write copies the same bytes.
			this.stream.seek(this.streamOffset);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			// Each read asks for no more than the bytes left. With a length of 5000 the reads are
			// 4096, then 904. A read of 0 or -1 ends the copy early, and Length then counts only
			// what was read.
			while ((this.streamLength < 0 || count < this.streamLength)
					&& (read = this.stream.read(buffer, 0, this.streamLength < 0 ? buffer.length : Math.min(buffer.length, this.streamLength - count))) > 0)
			{
				out.write(buffer, 0, read);
				count += read;
			}
		}
		// Length is the byte count in the file; while encrypting, that is the ciphertext's length.
		this.length.setIValue((int)endData(out, count, xref, writer));
	}

	/**
	 * Writes the data pulled from the source, encoded through the filters
	 * unless it is already encoded, and sets Length.
	 *
	 * @param factory supplies each filter's encoder
	 * @param encoded true when the source already is in the filters' form
	 * @return the number of bytes written
	 */
	protected long writeStreamContents(PullStage source, XrefEntry xref, PdfDocumentWriter writer, List<Object> filters, PdfArray parms, PdfCodecFactory factory, boolean encoded) throws IOException
	{
		ImageOutputStream out = beginData(writer);
		// Measured from here because the base stream already holds earlier output.
		long start = out.getStreamPosition();
		PushStage head = new OutputStage(out);
		if (!encoded)
		{
			// the last filter's encoding is applied first, the first filter's last
			for (int i = 0; i < filters.size(); i++)
			{
				// A filter with no matching DecodeParms element gets null parameters. The factory
				// is only used on this path.
				PushStage encoder = factory.createEncoder((DecodeFilter)filters.get(i), parms != null && i < parms.size() ? parms.get(i) : null);
				encoder.wrap(head);
				head = encoder;
			}
		}
		source.copyTo(head, BUFFER_SIZE);
		// The bytes written since start, which for a buffer is its plain length; endData turns
		// this into the length in the file.
		long written = endData(out, out.getStreamPosition() - start, xref, writer);
		this.length.setIValue((int)written);
		return written;
	}

	/** Where the data goes: the file, or while the writer encrypts a buffer that endData encrypts into it. */
	private static ImageOutputStream beginData(PdfDocumentWriter writer)
	{
		// Encryption needs all the data at once, so it is buffered in memory. Otherwise the data
		// goes straight to the file.
		return writer.isEncrypting() ? new MemoryImageOutputStream() : writer.getWriter().getBaseStream();
	}

	/** Writes the buffered data encrypted with the object's key; returns the data's length in the file. */
	private static long endData(ImageOutputStream out, long length, XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		// An identity check: only a buffer from beginData differs from the base stream.
		if (out == writer.getWriter().getBaseStream())
		{
			return length;
		}
		// The entry passed in selects the object key the data is encrypted with.
		byte[] data = writer.encrypt(((MemoryImageOutputStream)out).toArray(), xref);
		writer.getWriter().getBaseStream().write(data);
		return data.length;
	}

	/** The end of an encoder chain: writes what it is given to the output. */
	private static class OutputStage extends PushStage
	{
		private final ImageOutputStream out;

		OutputStage(ImageOutputStream out)
		{
			this.out = out;
		}

		@Override
		protected int onPush(byte[] b, int off, int len) throws IOException
		{
			this.out.write(b, off, len);
			// Takes every byte pushed, so a pusher never sees a short count.
			return len;
		}

		@Override
		protected void onBegin()
		{
		}

		@Override
		protected long onEnd()
		{
			return 0;
		}

		@Override
		protected boolean onReset()
		{
			return true;
		}
	}
}
