package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * Collects rows of 8-bit gray, RGB or CMYK pixels and writes them as a JPEG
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

	/** 1 (gray), 3 (RGB) or 4 (CMYK) */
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
		// Pixels are only collected; the JPEG is made in onEnd once all rows are in.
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
		byte[] data = pixels.toByteArray();
		// Missing data leaves the remaining samples 0; bytes beyond width × height × channels are
		// ignored.
		int[] samples = new int[width * height * channelsPerPixel];
		for (int i = 0; i < samples.length && i < data.length; i++)
			samples[i] = data[i] & 0xff;
		IIOImage image;
		if (channelsPerPixel == 4)
		{
			// CMYK: the samples as they are, with no colour conversion
			WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, 4, null);
			raster.setPixels(0, 0, width, height, samples);
			image = new IIOImage(raster, null, null);
		}
		else
		{
			// One channel gives a gray image and any other count an RGB one; setPixels takes
			// samples in R, G, B order whatever the storage order.
			BufferedImage rgb = new BufferedImage(width, height, channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
			rgb.getRaster().setPixels(0, 0, width, height, samples);
			image = new IIOImage(rgb, null, null);
		}

		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// E.g. quality 75 gives 0.75.
		param.setCompressionQuality(quality / 100f);
		MemoryImageOutputStream jpeg = new MemoryImageOutputStream();
		try
		{
			writer.setOutput(jpeg);
			writer.write(null, image, param);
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
			// The writer is disposed even when writing fails.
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
