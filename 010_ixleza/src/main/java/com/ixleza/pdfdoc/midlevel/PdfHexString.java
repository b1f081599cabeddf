package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A hexadecimal string (the digits between the angle brackets).
 */
@AtalaInternal
public class PdfHexString extends PdfObject
{
	private final String	digits;

	public PdfHexString(String digits)
	{
		this.digits = digits;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.BINARY_DATA;
	}

	/**
	 * @return the byte the two hex digits stand for, or null if either is not a hex digit
	 */
	public static Byte hexToByte(char high, char low)
	{
		int h = Character.digit(high, 16);
		int l = Character.digit(low, 16);
		if (h < 0 || l < 0)
			return null;
		// 'a' and '1' give 0xA1, which is -95 as a signed byte.
		return Byte.valueOf((byte)((h << 4) | l));
	}

	/**
	 * @return the bytes; white space is skipped and a missing last digit counts as 0
	 */
	public final byte[] getData()
	{
		// Upper bound that rounds odd digit counts up. Skipped characters leave it short, hence
		// the trimmed copy below.
		byte[] data = new byte[(digits.length() + 1) / 2];
		int count = 0;
		// 0 marks that no high digit is pending; it is never a hex digit itself.
		char high = 0;
		for (int i = 0; i < digits.length(); i++)
		{
			char c = digits.charAt(i);
			// Every non-hex character is skipped, not only white space.
			if (Character.digit(c, 16) < 0)
				continue;
			if (high == 0)
				high = c;
			else
			{
				data[count++] = hexToByte(high, c).byteValue();
				high = 0;
			}
		}
		// "ABC" gives 0xAB, 0xC0.
		if (high != 0)
			data[count++] = hexToByte(high, '0').byteValue();
		byte[] rv = new byte[count];
		System.arraycopy(data, 0, rv, 0, count);
		return rv;
	}

	@Override
	public String toString()
	{
		return "<" + digits + ">";
	}
}
