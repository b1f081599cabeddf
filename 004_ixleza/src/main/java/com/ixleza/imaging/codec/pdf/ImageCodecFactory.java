package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.BufferedFilterStream;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.DecodeFilter;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.PdfCodecFactory;
import com.ixleza.pdfdoc.midlevel.PushStage;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The encoders of the filters an image is written with: Flate, DCT at the
 * image's JPEG quality, CCITT Group 4 (rows with 0 bits white), LZW and
 * run-length.
 */
@AtalaInternal
public class ImageCodecFactory implements PdfCodecFactory {
	private final PdfImage image;

	public ImageCodecFactory(PdfImage image) {
		this.image = image;
	}

	public PushStage createEncoder(DecodeFilter filter, Object decodeParms) {
		return createEncoder(filter, image.getWidth(), image.getHeight(), image.getColorSpace(), image.getJpegQuality());
	}

	/** The encoder of the filter for the data of a width x height image in the colour space. */
	public static PushStage createEncoder(DecodeFilter filter, final int width, final int height, ColorspaceType colorSpace,
			final int jpegQuality) {
		switch (filter) {
		case FLATE_DECODE:
			return new MLPushWriteStreamFlate();
		case DCT_DECODE:
			MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
			dct.setWidth(width);
			dct.setHeight(height);
			// CMYK has 4 channels and RGB 3. Every other colour space is written as 1 channel.
			dct.setChannelsPerPixel(colorSpace == ColorspaceType.DEVICE_CMYK ? 4 : colorSpace == ColorspaceType.DEVICE_RGB ? 3 : 1);
			dct.setQuality(jpegQuality);
			return dct;
		case CCITT_FAX_DECODE:
			MLPushWriteStreamCCITT g4 = new MLPushWriteStreamCCITT();
			g4.setWidth(width);
			g4.setHeight(height);
			g4.setWhiteIsZero(true);
			return g4;
		case LZW_DECODE:
			return new LzwEncoder();
		case RUN_LENGTH_DECODE:
			return new RunLengthEncoder();
		default:
			// Filters with no encoder here throw rather than produce a stream.
			throw new PdfException("No encoder for " + filter);
		}
	}

	/** LZWDecode with EarlyChange 1: codes of 9 to 12 bits, Clear first and when the table is full, EOD last. */
	private static class LzwEncoder extends PushStage {
		private final BufferedFilterStream buffer = new BufferedFilterStream(this, 4096);
		/**
		 * The key is prefix code << 8 | next byte, and the value is the code of that string.
		 * Single bytes are never stored, because their code is the byte itself.
		 */
		private final Map<Integer, Integer> table = new HashMap<Integer, Integer>();
		private final byte[] one = new byte[1];
		/**
		 * -1 when no byte is pending.
		 */
		private int prefix;
		private int nextCode;
		private int bits;
		private int bitCount;

		@Override
		protected int onPush(byte[] b, int off, int len) throws IOException {
			// The first push starts the stream with Clear, since nextCode 0 means nothing has been
			// written since reset.
			if (nextCode == 0) {
				clear();
			}
			for (int i = off; i < off + len; i++) {
				int c = b[i] & 0xff;
				// With no pending prefix, the byte on its own is a known one-byte string.
				Integer code = prefix < 0 ? Integer.valueOf(c) : table.get(prefix << 8 | c);
				if (code != null) {
					prefix = code;
					continue;
				}
				// The longest known string ends before c. Its code is written, that string plus c
				// becomes a new entry, and matching starts again from c.
				writeCode(prefix);
				table.put(prefix << 8 | c, nextCode++);
				prefix = c;
				// Clearing once nextCode reaches 4095 keeps every code, 4094 at most, within 12
				// bits.
				if (nextCode == 4095) {
					clear();
				}
			}
			return len;
		}

		private void clear() throws IOException {
			writeCode(256);
			table.clear();
			// 256 is Clear and 257 is EOD, so new strings start at 258.
			nextCode = 258;
		}

		// the code in as many bits as the decoder reads once it knows one entry fewer than the table
		private void writeCode(int code) throws IOException {
			// nextCode 511 writes 9 bits and 512 writes 10. The width grows one code early, as
			// EarlyChange 1 requires.
			int width = nextCode >= 2048 ? 12 : nextCode >= 1024 ? 11 : nextCode >= 512 ? 10 : 9;
			// At most 7 bits are left over from the last call, so shifting by 12 stays well inside
			// an int.
			bits = bits << width | code;
			bitCount += width;
			while (bitCount >= 8) {
				bitCount -= 8;
				// Codes are packed most significant bit first.
				one[0] = (byte)(bits >> bitCount);
				buffer.write(one, 0, 1);
			}
			bits &= (1 << bitCount) - 1;
		}

		@Override
		protected void onBegin() {
			onReset();
		}

		@Override
		protected long onEnd() {
			try {
				// An empty stream still begins with Clear.
				if (nextCode == 0) {
					clear();
				}
				if (prefix >= 0) {
					writeCode(prefix);
					// This counts the entry the decoder adds on reading the last code, so EOD goes
					// out at the width the decoder then expects.
					nextCode++;
				}
				writeCode(257);
				if (bitCount > 0) {
					// The last partial byte is padded with 0 bits on the right.
					one[0] = (byte)(bits << (8 - bitCount));
					buffer.write(one, 0, 1);
				}
				return buffer.flush();
			} catch (IOException e) {
				throw new PdfException("Can't write the data: " + e.getMessage());
			}
		}

		@Override
		protected boolean onReset() {
			buffer.reset();
			table.clear();
			// No byte is pending and Clear has not been written yet.
			prefix = -1;
			nextCode = 0;
			bits = 0;
			bitCount = 0;
			return true;
		}
	}

	/** RunLengthDecode: runs of 2 to 128 equal bytes as 257 - n and the byte, other bytes in groups of up to 128, then 128. */
	private static class RunLengthEncoder extends PushStage {
		private final BufferedFilterStream buffer = new BufferedFilterStream(this, 4096);
		/**
		 * All pushed data is held in memory and encoded only in onEnd.
		 */
		private final ByteArrayOutputStream data = new ByteArrayOutputStream();

		@Override
		protected int onPush(byte[] b, int off, int len) {
			data.write(b, off, len);
			return len;
		}

		@Override
		protected void onBegin() {
			onReset();
		}

		@Override
		protected long onEnd() {
			byte[] d = data.toByteArray();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int i = 0;
			while (i < d.length) {
				int run = 1;
				// A repeat stops at 128 bytes, the longest one length byte can give.
				while (i + run < d.length && run < 128 && d[i + run] == d[i]) {
					run++;
				}
				if (run > 1) {
					// A run of 2 writes 255 and a run of 128 writes 129.
					out.write(257 - run);
					out.write(d[i]);
					i += run;
					continue;
				}
				int start = i;
				// At least one byte is taken here, since run 1 means the next byte differs or this
				// is the last. The literal stops before a byte that starts a repeat, or after 128
				// bytes.
				while (i < d.length && i - start < 128 && (i + 1 == d.length || d[i + 1] != d[i])) {
					i++;
				}
				// The length byte is n - 1: 0 for one literal byte, 127 for 128.
				out.write(i - start - 1);
				out.write(d, start, i - start);
			}
			// 128 marks the end of the data.
			out.write(128);
			try {
				buffer.write(out.toByteArray(), 0, out.size());
				return buffer.flush();
			} catch (IOException e) {
				throw new PdfException("Can't write the data: " + e.getMessage());
			}
		}

		@Override
		protected boolean onReset() {
			data.reset();
			buffer.reset();
			return true;
		}
	}
}
