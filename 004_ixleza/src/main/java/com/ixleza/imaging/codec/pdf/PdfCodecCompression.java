package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.codec.CodecCompression;

/**
 * Encapsulate all the PDF compression parameters in one place.
 *
 */
public class PdfCodecCompression extends CodecCompression {
	private PdfCompressionType compression = null;
	private int jpegQuality;
	private double jpeg2000CompressionFactor;
	
	public PdfCodecCompression(PdfCompressionType compression) {
		super();
		setCompression(compression);
		setJpegQuality(80);
	} 

    public PdfCodecCompression(PdfCompressionType compression, int jpegQuality) {
    	this(compression);
        checkQuality(strings[0], jpegQuality);
        this.jpegQuality = jpegQuality;
    }
    
    public PdfCodecCompression(PdfCompressionType compression, double j2kComprFactor) {
    	this(compression);
        jpeg2000CompressionFactor = j2kComprFactor;
    }
    
    private void checkQuality(String name, int quality) {
        if (quality <= 0)
            throw new IllegalArgumentException(name + strings[2]);
        if (quality > 100)
            throw new IllegalArgumentException(name + strings[1]);
    }
    
    /** 
     * Get the filter for the compression.
     * @return the compression filter
     */
    public final PdfCompressionType getCompression() {
        return this.compression;
    }
    /**
     * Set the filter for the compression.
     * @param compression the compression filter
     */
    public final void setCompression(PdfCompressionType compression) {
        this.compression = compression;
    }

    /**
     * Get the quality for JPEG encoding.  Valid values are within the range of 1 to 100.
     * Default is 80.
     * @return the jpeg quality
     */
    public final int getJpegQuality() {
        return this.jpegQuality;
    }

    /**
     * Set the quality for JPEG encoding.  Valid values are within the range of 1 to 100.
     * Default is 80.
     * @param jpegQuality the jpegQuality to set
     */
    public final void setJpegQuality(int jpegQuality) {
        checkQuality(strings[3], jpegQuality);
        this.jpegQuality = jpegQuality;
    }
    
    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(
            double jpeg2000CompressionFactor) {
        this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
    }

	// strings are stored XOR-encoded with a five-character key
	private static final int[] KEY = {49, 3, 9, 88, 75};

	private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char)(chars[i] ^ KEY[i % 5]);
		return new String(chars).intern();
	}
}
