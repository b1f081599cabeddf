package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A sound stream: sampling rate R, channels C, bits per sample B, encoding E
 * (Raw, Signed, muLaw, ALaw) and the samples, written as they are given.
 */
@AtalaInternal
public class PdfSoundStream extends PdfStream
{
	/**
	 * The rate has no default and R carries no OPTIONAL flag, unlike C, B and E.
	 */
	private double rate;
	/**
	 * The fields start at the defaultX values, so an entry that is never set equals its default,
	 * which OPTIONAL lets the writer leave out.
	 */
	private int channels = defaultC();
	private int bitsPerSample = defaultB();
	private String encoding = defaultE();
	private ImageInputStream data;

	@PdfProperty
	public final double getR()
	{
		return this.rate;
	}

	public final void setR(double value)
	{
		this.rate = value;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getC()
	{
		return this.channels;
	}

	public final void setC(int value)
	{
		this.channels = value;
	}

	public static int defaultC()
	{
		return 1;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL)
	public final int getB()
	{
		return this.bitsPerSample;
	}

	public final void setB(int value)
	{
		this.bitsPerSample = value;
	}

	public static int defaultB()
	{
		return 8;
	}

	@PdfProperty(flags = PropertyDescriptor.OPTIONAL | PropertyDescriptor.NAME)
	public final String getE()
	{
		return this.encoding;
	}

	public final void setE(String value)
	{
		this.encoding = value;
	}

	public static String defaultE()
	{
		return "Raw";
	}

	/** The samples, read from the stream's current position to its end. */
	public final void setStream(ImageInputStream value)
	{
		this.data = value;
	}

	/** A stage pulling the samples as they were given (or the stream's own source). */
	public PullStage buildDecodableStream()
	{
		return new ImageInputStage(this.data != null ? this.data : getStream());
	}

	@Override
	protected void writeStream(XrefEntry xref, PdfDocumentWriter writer) throws IOException
	{
		// With no samples set, the inherited copy of the source data is written.
		if (this.data == null)
		{
			super.writeStream(xref, writer);
			return;
		}
		// encoded is true, so the samples go out as given and the filters are only named; that is
		// why no codec factory is needed.
		writeStreamContents(buildDecodableStream(), xref, writer, getFilter(), getDecodeParms(), null, true);
	}
}
