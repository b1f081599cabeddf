/*
 * Summarizes an ICC color profile's header and description as read-only properties. fromBytes is
 * the only way to get an instance: it runs ProfileParser over an in-memory stream, maps the raw
 * header fields to enums, strings and flags through private setters, then looks up a description
 * tag in the parser's tag table. A null result means the bytes could not be parsed or gave no
 * header, and a null byte array throws IllegalArgumentException.
 */
package com.ixleza.imaging.colormanagement.support;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;
import java.util.EnumSet;

public class ICCProfileInfo {

	// String constants are stored XOR-masked and unmasked when the class loads.
	private static final String[] STRINGS = {
			decode(""), decode(""), decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public final ProfileClass getProfileClass() {
		return profileClass;
	}

	private final void setProfileClass(ProfileClass value) {
		profileClass = value;
	}

	private ProfileClass profileClass;

	public final ColorSpace getColorSpace() {
		return colorSpace;
	}

	private final void setColorSpace(ColorSpace value) {
		colorSpace = value;
	}

	private ColorSpace colorSpace;

	public final Platform getPlatform() {
		return platform;
	}

	private final void setPlatform(Platform value) {
		platform = value;
	}

	private Platform platform;

	public final RenderingIntent getRenderingIntent() {
		return renderingIntent;
	}

	private final void setRenderingIntent(RenderingIntent value) {
		renderingIntent = value;
	}

	private RenderingIntent renderingIntent;

	public final String getVersion() {
		return version;
	}

	private final void setVersion(String value) {
		version = value;
	}

	private String version;

	public final ColorSpace getConnectionColorSpace() {
		return connectionColorSpace;
	}

	private final void setConnectionColorSpace(ColorSpace value) {
		connectionColorSpace = value;
	}

	private ColorSpace connectionColorSpace;

	public final String getManufacturer() {
		return manufacturer;
	}

	private final void setManufacturer(String value) {
		manufacturer = value;
	}

	private String manufacturer;

	public final int getModel() {
		return model;
	}

	private final void setModel(int value) {
		model = value;
	}

	private int model;

	public final String getCreator() {
		return creator;
	}

	private final void setCreator(String value) {
		creator = value;
	}

	private String creator;

	public final EnumSet<ProfileFlags> getFlags() {
		return flags;
	}

	private final void setFlags(EnumSet<ProfileFlags> value) {
		flags = value;
	}

	private EnumSet<ProfileFlags> flags;

	public final String getCmmType() {
		return cmmType;
	}

	private final void setCmmType(String value) {
		cmmType = value;
	}

	private String cmmType;

	public final String getDescription() {
		return description;
	}

	private final void setDescription(String value) {
		description = value;
	}

	private String description;

	/**
	 * Private, so instances come only from fromBytes.
	 */
	private ICCProfileInfo() {

	}

	public static ICCProfileInfo fromBytes(byte[] bytes) throws IOException {
		if (bytes == null)
			throw new IllegalArgumentException(STRINGS[2]);

		ByteArrayImageInputStream stream = new ByteArrayImageInputStream(bytes);
		// The stream stays open until the description tag has been fetched, because the tag table
		// lookup is given the stream; the finally block closes it on every exit, including the
		// early null returns.
		try {
			ProfileParser parser = new ProfileParser();
			if (!parser.parse(stream)) {
				return null;
			}

			ProfileHeader header = parser.getHeader();
			if (header == null)
				return null;

			ICCProfileInfo info = new ICCProfileInfo();
			info.setProfileClass(ProfileClass.fromString(header.deviceClass));
			info.setColorSpace(ColorSpace.fromString(header.colorSpace));
			info.setPlatform(Platform.fromString(header.platform));
			info.setRenderingIntent(RenderingIntent.fromInt(header.renderingIntent));
			info.setVersion(formatVersion(header.version));
			info.setConnectionColorSpace(ColorSpace.fromString(header.pcs));
			info.setManufacturer(header.manufacturer);
			info.setModel(header.model);
			info.setCreator(header.creator);

			// Bit 0 of the header flags adds EMBEDDED_PROFILE and bit 1 adds DEPENDENT_ON_DATA,
			// and any other bit is ignored, so a flags value of 3 yields both and 0 yields an
			// empty set.
			EnumSet<ProfileFlags> flags = EnumSet.noneOf(ProfileFlags.class);
			if ((header.flags & 1) != 0) {
				flags.add(ProfileFlags.EMBEDDED_PROFILE);
			}
			if ((header.flags & 2) != 0) {
				flags.add(ProfileFlags.DEPENDENT_ON_DATA);
			}
			info.setFlags(flags);

			info.setCmmType(header.CmmId);

			// A missing tag leaves the description null. When the tag is present, the primary text
			// is used and the fallback is taken only if the primary is null.
			DescriptionTag tag = parser.getTagTable().get(STRINGS[1], stream,
					DescriptionTag.class);
			if (tag != null) {
				if (tag.primaryDescription != null) {
					info.setDescription(tag.primaryDescription);
				} else if (tag.fallbackDescription != null) {
					info.setDescription(tag.fallbackDescription);
				}
			}

			return info;
		}
		finally {
			stream.close();
		}
	}

	/**
	 * Splits the packed version: bits 31-24 are the major part, bits 23-20 and 19-16 the next two
	 * parts, and the low 16 bits are dropped. For example 0x02100000 passes 2, 1 and 0 to the
	 * pattern in STRINGS[0]. The >>> keeps the major part non-negative when the top bit is set.
	 */
	private static String formatVersion(int value) {

		return String.format(STRINGS[0], (value & 0xff000000) >>> 24,
				(value & 0x00f00000) >> 20, (value & 0x000f0000) >> 16);
	}
}
