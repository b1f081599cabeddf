package com.ixleza.ocr.fonts;

import com.ixleza.internals.reflection.TypeCast;

public class FontFamily
{
	private static final String[] strings;

	// XOR-decodes the message table
	static {
		String[] table = new String[2];
		String[] slots = table;
		int slot = 0;
		String encoded = "";
		int nextStep = -1;
		decode: while (true) {
			int step = nextStep;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] source = chars;
			int state;
			// an empty string has nothing to unmask
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] target = source;
					int position = index;
					while (true) {
						char ch = target[position];
						int key;
						switch (index % 5) {
							case 0:
								key = 97;
								break;
							case 1:
								key = 104;
								break;
							case 2:
								key = 120;
								break;
							case 3:
								key = 38;
								break;
							default:
								key = 29;
								break;
						}
						target[position] = (char) (ch ^ key);
						index++;
						if ((limit = limit) != 0) {
							break;
						}
						target = source;
						position = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= index) {
					String decoded = new String(source).intern();
					int end = limit;
					switch (step) {
						case 0:
							slots[slot] = decoded;
							strings = table;
							break decode;
						default:
							slots[slot] = decoded;
							slots = table;
							slot = 1;
							encoded = "";
							nextStep = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
	
	private String name;
	private boolean generic = false;
	
	    /**
	     * Initializes a new instance of the FontFamily class with
	     * the specified name.
	     * 
	     * @param aFontName - A String that represents the name of the new FontFamily.
	     *
	     * @throws IllegalArgumentException if the argument is null
	     */
	    public FontFamily(String aFontName)
		{
	    	super();
	    	if (aFontName == null) {
	    		throw new IllegalArgumentException(FontFamily.strings[1]);
	    	}
	    	setName(aFontName);
		}
	    
	    
	    /**
	     * Initializes a new instance of the FontFamily class with
	     * the specified generic font family.
	     * 
	     * @param aGenericFontFamilies - A generic font family.
	     *
	     * @throws IllegalArgumentException if the argument is null
	     */
	    public FontFamily(GenericFontFamilies aGenericFontFamilies)
	    {
	    	super();
	    	if (aGenericFontFamilies == null) {
	    		throw new IllegalArgumentException(FontFamily.strings[0]);
	    	}
	    	setName(aGenericFontFamilies.name());
	    	generic = true;
	    }
	    
	    
	    public void dispose()
	    {
	    }
	    
	    /**
	     * The name of font
	     *
	     */
	    public final String getName() {
		   return name;
		}		
	    
	    private final void setName(String value) {
		   name = value;
		}
	    
	    
	    /**
	     * Whether this is a generic font family
	     *
	     */
	    public final boolean isGeneric()
	    {
	    	return generic;
	    }

	    @Override
	    public boolean equals(Object obj) {
	    	FontFamily other = TypeCast.as(obj, FontFamily.class);
	    	return other != null && other.getName().equals(this.getName()) && other.isGeneric() == this.isGeneric();
	    }

	    @Override
	    public int hashCode() {
	    	return getName().hashCode();
	    }
	    
}
