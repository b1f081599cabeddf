package com.ixleza.imaging.colormanagement.support;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/** The profile description tag: v2 text description or v4 multi-localized Unicode. */
class DescriptionTag {

	/** The ASCII text (v2), or the English record (v4). */
	String primaryDescription;
	/** The Unicode text (v2), or the first record (v4). */
	String fallbackDescription;

	/** Reads the tag at the stream's position, which is offset; null if the tag is not readable. */
	static DescriptionTag fromStream(ImageInputStream stream, long offset) throws IOException {
		// The type signature is followed by one more field, which is read and not used.
		String type = ProfileHeader.readTag(stream);
		int[] value = new int[1];
		if (type == null || !BinaryFieldReader.read(stream, value))
			return null;
		DescriptionTag tag = new DescriptionTag();
		if (type.equals("desc")) {
			// For "desc" the ASCII character count comes before the ASCII text.
			if (!BinaryFieldReader.read(stream, value))
				return null;
			tag.primaryDescription = readText(stream, value[0], 1);
			// Two fields follow; only the second, the Unicode character count, is used, and zero
			// leaves no fallback.
			if (BinaryFieldReader.read(stream, value) && BinaryFieldReader.read(stream, value) && value[0] > 0)
				tag.fallbackDescription = readText(stream, value[0], 2);
		} else if (type.equals("mluc")) {
			int[] count = new int[1];
			int[] recordSize = new int[1];
			// For "mluc" the record count and the record size follow; a negative count rejects the
			// tag.
			if (!BinaryFieldReader.read(stream, count) || !BinaryFieldReader.read(stream, recordSize) || count[0] < 0)
				return null;
			int[] starts = new int[count[0]];
			int[] lengths = new int[count[0]];
			String[] languages = new String[count[0]];
			for (int i = 0; i < count[0]; i++) {
				// Records begin 16 bytes after the tag start and step by the stated size; with
				// size 12, record 2 sits at offset + 40.
				stream.seek(offset + 16 + (long) i * recordSize[0]);
				String code = ProfileHeader.readTag(stream);
				int[] length = new int[1];
				if (code == null || !BinaryFieldReader.read(stream, length) || !BinaryFieldReader.read(stream, value))
					return null;
				// Only the first two characters of the code, the language, are kept.
				languages[i] = code.substring(0, 2);
				lengths[i] = length[0];
				starts[i] = value[0];
			}
			for (int i = 0; i < count[0]; i++) {
				// String offsets count from the tag start and are unsigned 32-bit, hence the mask.
				stream.seek(offset + (starts[i] & 0xFFFFFFFFL));
				// Lengths are in bytes at two per character, so a 10-byte length gives 5
				// characters.
				String text = readText(stream, lengths[i] / 2, 2);
				// The first record is the fallback whatever its language; the first English record
				// becomes primary.
				if (i == 0)
					tag.fallbackDescription = text;
				if (languages[i].equals("en") && tag.primaryDescription == null)
					tag.primaryDescription = text;
			}
		} else {
			return null;
		}
		return tag;
	}

	// count characters of width 1 (ASCII) or 2 (UTF-16BE), up to the first NUL; null if the stream ends first
	private static String readText(ImageInputStream stream, int count, int width) throws IOException {
		// A negative count gives null before any array is sized from it.
		if (count < 0)
			return null;
		byte[] bytes = new byte[count * width];
		try {
			stream.readFully(bytes);
		} catch (EOFException e) {
			return null;
		}
		String text = new String(bytes, width == 1 ? StandardCharsets.US_ASCII : StandardCharsets.UTF_16BE);
		int end = text.indexOf('\0');
		return end < 0 ? text : text.substring(0, end);
	}
}
