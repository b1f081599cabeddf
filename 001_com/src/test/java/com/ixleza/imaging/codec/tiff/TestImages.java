package com.ixleza.imaging.codec.tiff;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/** Small test images and TIFF files made with javax.imageio (which writes "MM" TIFFs). */
public final class TestImages
{
    /** A gray image of the given type whose samples depend on x, y and seed. */
    public static BufferedImage gray(int width, int height, int type, int seed)
    {
        BufferedImage image = new BufferedImage(width, height, type);
        WritableRaster raster = image.getRaster();
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                raster.setSample(x, y, 0, (x * 7 + y * 13 + seed * 1031) % (type == BufferedImage.TYPE_USHORT_GRAY ? 65536 : 256));
        return image;
    }

    /** A TIFF with one page per image; compression null writes uncompressed strips. */
    public static byte[] tiff(String compression, BufferedImage... pages) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        writer.setOutput(out);
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (compression != null)
        {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        writer.prepareWriteSequence(null);
        for (BufferedImage page : pages)
            writer.writeToSequence(new IIOImage(page, null, null), param);
        writer.endWriteSequence();
        writer.dispose();
        out.close();
        return bytes.toByteArray();
    }

    public static ImageInputStream stream(byte[] bytes)
    {
        return new MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(bytes));
    }

    /** Page `page` of an image file, decoded by javax.imageio. */
    public static BufferedImage read(byte[] bytes, int page) throws IOException
    {
        ImageReader reader = ImageIO.getImageReaders(stream(bytes)).next();
        reader.setInput(stream(bytes));
        return reader.read(page);
    }

    /** Sets a field that the constructor of an object made as annotate.Unlicensed makes it would have set. */
    public static <T> T set(T object, String name, Object value) throws ReflectiveOperationException
    {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
        return object;
    }

    public static int[] samples(BufferedImage image)
    {
        return image.getRaster().getPixels(0, 0, image.getWidth(), image.getHeight(), (int[]) null);
    }
}
