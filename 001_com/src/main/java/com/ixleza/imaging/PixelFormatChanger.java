package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;

public abstract class PixelFormatChanger {

	// Message texts are stored XOR-encoded with a five-value key.
	private static final String[] MESSAGES;

	static {
		String[] encoded = {"", "", ""};
		MESSAGES = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 66;
					break;
				default:
					mask = 8;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			MESSAGES[n] = new String(chars).intern();
		}
	}

	/**
	 * This method performs a pixel format change on the given imageSource.
	 * It refuses a source that is already in the desired format
	 * and copies the resolution to the destination image.
	 * It is a final method so inheritors must use {@link #lowLevelChangePixelFormat}.
	 *
	 * @param imageSource Image to change.
	 * @param dstFormat Desired pixel format.
	 * @param profile Color profile passed on to the conversion.
	 * @return New image in the given pixel format.
	 */
	public final AtalaImage changePixelFormat(AtalaImage imageSource,
			PixelFormat dstFormat, ColorProfile profile) {
		if (imageSource == null)
			throw new IllegalArgumentException(MESSAGES[0]
					+ dstFormat.toString());

			if (dstFormat == imageSource.getPixelFormat())
				throw new IncompatiblePixelFormatException(
						MESSAGES[2]);

			AtalaImage dstImage = lowLevelChangePixelFormat(imageSource,
						dstFormat, profile);

			if (dstImage == null)
				throw new NullPointerException(
						MESSAGES[1]
								+ dstFormat.toString() + imageSource.getPixelFormat().toString());

			Dpi srcDpi = imageSource.getResolution();
			dstImage.setResolution(new Dpi(srcDpi.getX(), srcDpi
					.getY(), srcDpi.getUnits()));			
			return dstImage;
	}

	protected abstract AtalaImage lowLevelChangePixelFormat(AtalaImage image,
			PixelFormat format, ColorProfile profile);
}
