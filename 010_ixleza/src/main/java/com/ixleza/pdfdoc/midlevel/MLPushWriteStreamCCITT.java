package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Collects rows of 1-bit pixels (most significant bit first, each row
 * starting on a byte; a 1 bit is white, a 0 bit black, unless the rows are
 * set to white-is-zero) and writes them with
 * CCITT Group 4 (T.6) coding when the data ends: K -1, no byte alignment,
 * ended by EOFB; decoded with BlackIs1 a black pixel gives 1.
 */
@AtalaInternal
public class MLPushWriteStreamCCITT extends PushStage
{
	private static final int WHITE = 0;
	private static final int BLACK = 1;

	private static final String[] WHITE_CODES = ("00110101 000111 0111 1000 1011 1100 1110 1111 10011 10100 00111 01000 "
			+ "001000 000011 110100 110101 101010 101011 0100111 0001100 0001000 0010111 0000011 0000100 0101000 0101011 "
			+ "0010011 0100100 0011000 00000010 00000011 00011010 00011011 00010010 00010011 00010100 00010101 00010110 "
			+ "00010111 00101000 00101001 00101010 00101011 00101100 00101101 00000100 00000101 00001010 00001011 01010010 "
			+ "01010011 01010100 01010101 00100100 00100101 01011000 01011001 01011010 01011011 01001010 01001011 00110010 "
			+ "00110011 00110100").split(" ");
	private static final String[] WHITE_MAKE_UP = ("11011 10010 010111 0110111 00110110 00110111 01100100 01100101 "
			+ "01101000 01100111 011001100 011001101 011010010 011010011 011010100 011010101 011010110 011010111 011011000 "
			+ "011011001 011011010 011011011 010011000 010011001 010011010 011000 010011011").split(" ");
	private static final String[] BLACK_CODES = ("0000110111 010 11 10 011 0011 0010 00011 000101 000100 0000100 0000101 "
			+ "0000111 00000100 00000111 000011000 0000010111 0000011000 0000001000 00001100111 00001101000 00001101100 "
			+ "00000110111 00000101000 00000010111 00000011000 000011001010 000011001011 000011001100 000011001101 "
			+ "000001101000 000001101001 000001101010 000001101011 000011010010 000011010011 000011010100 000011010101 "
			+ "000011010110 000011010111 000001101100 000001101101 000011011010 000011011011 000001010100 000001010101 "
			+ "000001010110 000001010111 000001100100 000001100101 000001010010 000001010011 000000100100 000000110111 "
			+ "000000111000 000000100111 000000101000 000001011000 000001011001 000000101011 000000101100 000001011010 "
			+ "000001100110 000001100111").split(" ");
	private static final String[] BLACK_MAKE_UP = ("0000001111 000011001000 000011001001 000001011011 000000110011 "
			+ "000000110100 000000110101 0000001101100 0000001101101 0000001001010 0000001001011 0000001001100 "
			+ "0000001001101 0000001110010 0000001110011 0000001110100 0000001110101 0000001110110 0000001110111 "
			+ "0000001010010 0000001010011 0000001010100 0000001010101 0000001011010 0000001011011 0000001100100 "
			+ "0000001100101").split(" ");
	/** the make-up codes of 1792 to 2560, the same for both colours */
	private static final String[] EXTENDED_MAKE_UP = ("00000001000 00000001100 00000001101 000000010010 000000010011 "
			+ "000000010100 000000010101 000000010110 000000010111 000000011100 000000011101 000000011110 000000011111").split(" ");
	/** the vertical mode codes of a1 - b1 = -3 to 3 */
	private static final String[] VERTICAL = { "0000010", "000010", "010", "1", "011", "000011", "0000011" };

	private final BufferedFilterStream buffer = new BufferedFilterStream(this, 4096);
	private final ByteArrayOutputStream rows = new ByteArrayOutputStream();
	private ByteArrayOutputStream coded;
	private int bits;
	private int bitCount;
	private int width;
	private int height;
	/**
	 * 1 by default: a 1 bit is white and a 0 bit black.
	 */
	private int whiteBit = 1;

	/** true when a 0 bit is white and a 1 bit black */
	public void setWhiteIsZero(boolean whiteIsZero)
	{
		this.whiteBit = whiteIsZero ? 0 : 1;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	@Override
	protected int onPush(byte[] b, int off, int len) throws IOException
	{
		// Rows are only collected here; 2-D coding needs each line's predecessor, so all coding
		// waits for onEnd.
		rows.write(b, off, len);
		return len;
	}

	@Override
	protected void onBegin()
	{
		rows.reset();
		buffer.reset();
	}

	@Override
	protected long onEnd()
	{
		byte[] data = encode(rows.toByteArray());
		try
		{
			buffer.write(data, 0, data.length);
			return buffer.flush();
		}
		catch (IOException e)
		{
			throw new PdfException("Can't write the data: " + e.getMessage());
		}
	}

	@Override
	protected boolean onReset()
	{
		rows.reset();
		buffer.reset();
		return true;
	}

	private byte[] encode(byte[] data)
	{
		coded = new ByteArrayOutputStream();
		bits = 0;
		bitCount = 0;
		// E.g. width 10 gives 2 bytes a row, and the last 6 bits of each row are ignored. The data
		// must hold height × rowBytes bytes.
		int rowBytes = (width + 7) / 8;
		// the line above the first is white
		int[] reference = new int[width];
		int[] line = new int[width];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
				line[x] = (data[y * rowBytes + x / 8] >> (7 - x % 8) & 1) == whiteBit ? WHITE : BLACK;
			encodeLine(line, reference);
			// Swapping arrays makes the coded line the next reference; the old reference is
			// overwritten by the next line.
			int[] coding = reference;
			reference = line;
			line = coding;
		}
		// Two EOL codes make the EOFB.
		putCode("000000000001");
		putCode("000000000001");
		// The last partial byte is padded with zero bits on the right, e.g. pending 101 is written
		// as 10100000.
		if (bitCount > 0)
			coded.write(bits << (8 - bitCount));
		return coded.toByteArray();
	}

	/** Codes a line against the one above with the pass, vertical and horizontal modes. */
	private void encodeLine(int[] line, int[] reference)
	{
		// a0 starts on the imaginary white pixel before the line; color is the colour of the run
		// starting at a0.
		int a0 = -1;
		int color = WHITE;
		while (a0 < width)
		{
			int a1 = nextChange(line, a0 + 1);
			int b1 = nextChange(reference, a0 + 1);
			// b1 must be a change to the opposite of color, so a change to color itself is
			// skipped.
			if (b1 < width && reference[b1] == color)
				b1 = nextChange(reference, b1 + 1);
			int b2 = nextChange(reference, b1 + 1);
			// Pass mode: b2 lies left of a1, so a0 moves to b2 and the colour stays.
			if (b2 < a1)
			{
				putCode("0001");
				a0 = b2;
			}
			else if (Math.abs(a1 - b1) <= 3)
			{
				// Index a1 - b1 + 3, e.g. a1 one pixel left of b1 gives VERTICAL[2].
				putCode(VERTICAL[a1 - b1 + 3]);
				a0 = a1;
				color = 1 - color;
			}
			else
			{
				int a2 = nextChange(line, a1 + 1);
				putCode("001");
				// At the start a0 is -1, so the first run counts from pixel 0, e.g. a1 = 5 gives a
				// run of 5.
				putRun(a1 - Math.max(a0, 0), color);
				putRun(a2 - a1, 1 - color);
				a0 = a2;
			}
		}
	}

	/** @return the first pixel at or after from whose colour differs from the one before it (white before the line), or the width. */
	private int nextChange(int[] line, int from)
	{
		for (int x = from; x < width; x++)
		{
			if (line[x] != (x == 0 ? WHITE : line[x - 1]))
				return x;
		}
		// The width stands for the imaginary change after the end of the line.
		return width;
	}

	private void putRun(int run, int color)
	{
		// EXTENDED_MAKE_UP[12] codes 2560, and longer runs repeat it: e.g. 2700 gives 2560, then
		// make-up 128 (index 1) and terminating code 12.
		for (; run >= 2560; run -= 2560)
			putCode(EXTENDED_MAKE_UP[12]);
		if (run >= 1792)
			putCode(EXTENDED_MAKE_UP[run / 64 - 28]);
		else if (run >= 64)
			putCode((color == WHITE ? WHITE_MAKE_UP : BLACK_MAKE_UP)[run / 64 - 1]);
		// The terminating code is always written, even 0: a run of 64 is make-up 64 plus
		// terminating code 0.
		putCode((color == WHITE ? WHITE_CODES : BLACK_CODES)[run % 64]);
	}

	private void putCode(String code)
	{
		for (int i = 0; i < code.length(); i++)
		{
			// Bits are packed most significant first, and each full byte is written at once.
			bits = bits << 1 | (code.charAt(i) - '0');
			if (++bitCount == 8)
			{
				coded.write(bits);
				bits = 0;
				bitCount = 0;
			}
		}
	}
}
