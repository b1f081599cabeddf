package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;

import java.awt.color.ICC_Profile;
import java.io.IOException;

/** An ICC colour profile, held as its bytes. */
public class ColorProfile {
	private final byte[] profileBytes;

	public ColorProfile(byte[] profileBytes) {
		// The array is kept as given, and getProfileBytes returns that same array.
		this.profileBytes = profileBytes;
	}

	/** @return the sRGB profile of the Java runtime. */
	public static ColorProfile fromSrgb() {
		return new ColorProfile(ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB).getData());
	}

	public byte[] getProfileBytes() {
		return profileBytes;
	}

	/** @return the parsed header facts of the profile, or null where the parser refuses it. */
	public ICCProfileInfo getProfileInfo() {
		try {
			// An IOException from the parser comes out as an IllegalArgumentException wrapping it.
			return ICCProfileInfo.fromBytes(getProfileBytes());
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
