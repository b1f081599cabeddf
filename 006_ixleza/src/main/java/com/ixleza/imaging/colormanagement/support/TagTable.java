package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/** The tag directory that follows the ICC header. */
class TagTable {

	private final Map<String, int[]> entries = new HashMap<String, int[]>();

	/** Reads the table at the stream's position; null if the stream ends first. */
	static TagTable fromStream(ImageInputStream stream) throws IOException {
		// The tag count comes first, then one signature, offset and size per tag.
		int[] value = new int[1];
		if (!BinaryFieldReader.read(stream, value))
			return null;
		TagTable table = new TagTable();
		// A count of zero or less gives an empty table; a repeated signature keeps its last entry.
		for (int i = value[0]; i > 0; i--) {
			String signature = ProfileHeader.readTag(stream);
			int[] offset = new int[1];
			int[] size = new int[1];
			if (signature == null || !BinaryFieldReader.read(stream, offset) || !BinaryFieldReader.read(stream, size))
				return null;
			table.entries.put(signature, new int[] { offset[0], size[0] });
		}
		return table;
	}

	/** The tag with this signature read as the given type, or null if the profile has no such tag. */
	<T> T get(String signature, ImageInputStream stream, Class<T> type) throws IOException {
		int[] entry = entries.get(signature);
		if (entry == null)
			return null;
		// Only description tags can be read; any other requested type is rejected.
		if (type != DescriptionTag.class)
			throw new IllegalArgumentException(type.getName());
		// Offsets are unsigned and are used as absolute stream positions, so the profile must
		// start at stream position zero.
		stream.seek(entry[0] & 0xFFFFFFFFL);
		return type.cast(DescriptionTag.fromStream(stream, entry[0] & 0xFFFFFFFFL));
	}
}
