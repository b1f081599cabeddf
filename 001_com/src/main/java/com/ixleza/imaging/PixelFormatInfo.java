package com.ixleza.imaging;

/** The facts {@link PixelFormatUtilities} keeps for one pixel format. */
class PixelFormatInfo {
	final int BitsPerPixel;
	final int ChannelsPerPixel;
	final int BitsPerChannel;
	final int Flags;

	/**
	 * All fields are final, so an instance never changes after construction.
	 */
	PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
		BitsPerPixel = bitsPerPixel;
		ChannelsPerPixel = channelsPerPixel;
		BitsPerChannel = bitsPerChannel;
		Flags = flags;
	}
}
