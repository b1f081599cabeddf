package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.zip.Deflater;

/** Writes small PDF files for the tests and remembers where each object starts. */
class TestPdf {
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Object id to the byte offset of its "obj" line, sorted by id.
	 */
	final TreeMap<Integer, Integer> offsets = new TreeMap<>();

	TestPdf(String version) {
		text("%PDF-" + version + "\n");
	}

	TestPdf text(String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
		return this;
	}

	int pos() {
		return out.size();
	}

	TestPdf obj(int id, String body) {
		offsets.put(id, pos());
		return text(id + " 0 obj\n" + body + "\nendobj\n");
	}

	TestPdf stream(int id, String dict, byte[] data) {
		offsets.put(id, pos());
		// The data starts right after the CRLF that ends the stream keyword.
		text(id + " 0 obj\n<<" + dict + ">>\nstream\r\n");
		out.writeBytes(data);
		// The line break before endstream is not counted in /Length.
		return text("\nendstream\nendobj\n");
	}

	/**
	 * A cross-reference stream (/W [1 4 2]) of rows {type, field 2, field 3}; when compressed, each row is PNG "Up"
	 * predicted (/Predictor 12) and the whole deflated.
	 */
	int xrefStream(int id, String dict, boolean compressed, int[][] rows) {
		int at = pos();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] previous = new byte[7];
		for (int[] row : rows) {
			// Seven bytes per row, as /W [1 4 2] and /Columns 7 say: row {1, 300, 0} gives 01 00
			// 00 01 2C 00 00.
			byte[] r = { (byte) row[0], (byte) (row[1] >> 24), (byte) (row[1] >> 16), (byte) (row[1] >> 8),
					(byte) row[1], (byte) (row[2] >> 8), (byte) row[2] };
			if (compressed) {
				// Each row gets PNG filter byte 2. Differences wrap mod 256, and the first row is
				// kept as is because previous starts all zero.
				data.write(2);
				for (int i = 0; i < 7; i++)
					data.write(r[i] - previous[i]);
				previous = r;
			} else
				data.writeBytes(r);
		}
		byte[] bytes = compressed ? deflate(data.toByteArray()) : data.toByteArray();
		String filter = compressed ? " /Filter /FlateDecode /DecodeParms << /Columns 7 /Predictor 12 >>" : "";
		stream(id, "/Type /XRef /W [1 4 2] " + dict + filter + " /Length " + bytes.length, bytes);
		return at;
	}

	static byte[] deflate(byte[] data) {
		Deflater d = new Deflater();
		d.setInput(data);
		d.finish();
		byte[] buf = new byte[data.length + 64];
		int n = d.deflate(buf);
		byte[] rv = new byte[n];
		System.arraycopy(buf, 0, rv, 0, n);
		return rv;
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	ByteArrayImageInputStream end(int xrefAt) {
		text("startxref\n" + xrefAt + "\n%%EOF\n");
		return new ByteArrayImageInputStream(out.toByteArray());
	}
}
