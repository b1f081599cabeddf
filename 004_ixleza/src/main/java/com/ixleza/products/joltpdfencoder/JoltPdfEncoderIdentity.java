package com.ixleza.products.joltpdfencoder;

import com.ixleza.products.Identity;

/**
 * This class represents the identity of the Jolt PDF encoder product,
 * built from two encoded strings.
 */
public class JoltPdfEncoderIdentity extends Identity
{	
	// Encoded identity strings, decoded when the class is loaded.
	private static final String[] strings;
	static
	{
		String[] tmpStrings = new String[2];
		String encoded = "";
		int i = -1;
		int j = 0;
		int k;

		// Each pass XOR-decodes one string and stores it in slot j; k selects what follows.
		decode:
		do
		{
			k = i;
			char ac[] = encoded.toCharArray();
			int l = ac.length;
			for (int i1 = 0; l > i1; i1++)
			{
				switch (i1 % 5)
				{
					default:
						ac[i1] = (char) (ac[i1] ^ '-');
						break;
					case 0: // '\0'
						ac[i1] = (char) (ac[i1] ^ 'b');
						break;
					case 1: // '\001'
						ac[i1] = (char) (ac[i1] ^ '\r');
						break;
					case 2: // '\002'
						ac[i1] = (char) (ac[i1] ^ 'y');
						break;
					case 3: // '\003'
						ac[i1] = (char) ('\u0045' ^ ac[i1]);
						break;
				}
			}

			String s;
			switch (k)
			{
				default:
					s = new String(ac);
					s = s.intern();
					tmpStrings[j] = s;
					i = 0;
					j = 1;
					encoded = "";
					break;
				case 0: // '\0'
					s = new String(ac);
					s = s.intern();
					tmpStrings[j] = s;
					break decode;
			}
		} while (true);
		strings = tmpStrings;
	}

	JoltPdfEncoderIdentity()
	{
		super(strings[0], strings[1], new int[0]);
	}
}
