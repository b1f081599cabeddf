package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** The 128-byte header of an ICC profile. */
public class ProfileHeader {

	/**
	 * Fields are filled in stream order; readType is given these field names as strings, so
	 * renaming a field means changing those strings too.
	 */
	public int size;
	public String CmmId;
	public int version;
	public String deviceClass;
	public String colorSpace;
	public String pcs;
	/**
	 * Year, month, day, hour, minute and second.
	 */
	public short[] dateTime = new short[6];
	public String magic;
	public String platform;
	public int flags;
	public String manufacturer;
	public int model;
	public long attributes;
	public int renderingIntent;
	public int[] illuminant = new int[3];
	public String creator;
	/**
	 * Field sizes add up to 128 bytes; the profile id and reserved bytes take the last 44.
	 */
	public byte[] profileId = new byte[16];
	public byte[] reserved = new byte[28];

	/** Reads the header at the stream's position; null if the stream ends first. */
	public static ProfileHeader fromStream(ImageInputStream stream) throws IOException {
		ProfileHeader h = new ProfileHeader();
		// Stops at the first field the stream cannot supply, so a partial header yields null,
		// never a half-filled object.
		if (!BinaryFieldReader.readType(stream, h, "size")
				|| (h.CmmId = readTag(stream)) == null
				|| !BinaryFieldReader.readType(stream, h, "version")
				|| (h.deviceClass = readTag(stream)) == null
				|| (h.colorSpace = readTag(stream)) == null
				|| (h.pcs = readTag(stream)) == null
				|| !ProfileParser.readDate(stream, h.dateTime)
				|| (h.magic = readTag(stream)) == null
				|| (h.platform = readTag(stream)) == null
				|| !BinaryFieldReader.readType(stream, h, "flags")
				|| (h.manufacturer = readTag(stream)) == null
				|| !BinaryFieldReader.readType(stream, h, "model", "attributes", "renderingIntent", "illuminant")
				|| (h.creator = readTag(stream)) == null
				|| !BinaryFieldReader.readType(stream, h, "profileId", "reserved"))
			return null;
		return h;
	}

	/**
	 * One 32-bit signature word as text, or null if the stream ends.
	 */
	static String readTag(ImageInputStream stream) throws IOException {
		int[] tag = new int[1];
		return BinaryFieldReader.read(stream, tag) ? ProfileParser.stringFromTag(tag[0]) : null;
	}
}
