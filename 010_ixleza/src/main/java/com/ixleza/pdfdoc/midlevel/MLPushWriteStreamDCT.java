package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * Collects rows of 8-bit gray or RGB pixels and writes them as a JPEG
 * (DCTDecode) when the data ends.
 */
@AtalaInternal
public class MLPushWriteStreamDCT extends PushStage
{
	private final BufferedFilterStream buffer = new BufferedFilterStream(this, 4096);
	private final ByteArrayOutputStream pixels = new ByteArrayOutputStream();
	private int width;
	private int height;
	private int channelsPerPixel = 3;
	private int quality = 75;

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	/** 1 (gray) or 3 (RGB) */
	public void setChannelsPerPixel(int channelsPerPixel)
	{
		this.channelsPerPixel = channelsPerPixel;
	}

	/** 0 to 100 */
	public void setQuality(int quality)
	{
		this.quality = quality;
	}

	@Override
	protected int onPush(byte[] b, int off, int len) throws IOException
	{
		pixels.write(b, off, len);
		return len;
	}

	@Override
	protected void onBegin()
	{
		pixels.reset();
		buffer.reset();
	}

	@Override
	protected long onEnd()
	{
		BufferedImage image = new BufferedImage(width, height, channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
		byte[] data = pixels.toByteArray();
		int[] samples = new int[width * height * channelsPerPixel];
		for (int i = 0; i < samples.length && i < data.length; i++)
			samples[i] = data[i] & 0xff;
		image.getRaster().setPixels(0, 0, width, height, samples);

		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality / 100f);
		MemoryImageOutputStream jpeg = new MemoryImageOutputStream();
		try
		{
			writer.setOutput(jpeg);
			writer.write(null, new IIOImage(image, null, null), param);
			byte[] encoded = jpeg.toArray();
			buffer.write(encoded, 0, encoded.length);
			return buffer.flush();
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the JPEG: " + e.getMessage());
		}
		finally
		{
			writer.dispose();
		}
	}

	@Override
	protected boolean onReset()
	{
		pixels.reset();
		buffer.reset();
		return true;
	}
}
