package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;

/**
 * Results of a border removal, holding the detected border.
  */
public class BorderRemovalResults extends ImageResults {
	/**
	 * Rectangle describing detected border.
	 */
    private Rectangle border = new Rectangle(0, 0, 0, 0);

    /**
     * Initializes a new instance of BorderRemovalResults class.
     */
	public BorderRemovalResults() {
        ImagingProduct.checkLicense();
	}
	/**
	 * Gets Rectangle describing detected border.
	 */
	public final Rectangle getBorder() {
		return border;
	}
	/**
	 * Sets Rectangle describing detected border.
	 */
	public final void setBorder(Rectangle value) {
        try {
            if (value == null) {
                throw new IllegalArgumentException(nullBorderMessage);
            }
        	border = value;
        }
        catch (IllegalArgumentException ex) {
            throw ex;
        }
	}
	private static final String nullBorderMessage;
	static {
		nullBorderMessage = decode("");
	}

	/**
	 * Restores a string stored XOR-masked with a five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 69;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
