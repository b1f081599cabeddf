/*
 * Describes a font by family, positive size, set of styles and font file path, all fixed at
 * construction because the setters are private. The constructor rejects null or non-positive
 * arguments with IllegalArgumentException before storing anything, taking most messages from a
 * table the static block fills. Equality and hashing use family, size and style only, so two fonts
 * that differ just in path are equal.
 */
package com.ixleza.ocr.fonts;

import com.ixleza.internals.reflection.TypeCast;

import java.util.EnumSet;
import java.util.Objects;

public class Font
{
	/**
	 * Three messages, read by the constructor: slot 2 for a null family, slot 1 for a bad size,
	 * slot 0 for a null style.
	 */
	private static final String[] strings;

	// XOR-decodes the message table
	static {
		String[] table = new String[3];
		String[] slots = table;
		int slot = 0;
		String encoded = "";
		int nextStep = -1;
		// Each pass decodes one entry and the step switch stores it and picks the next slot,
		// filling 0, then 1, then 2; only the last step publishes the table into strings.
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
								key = 46;
								break;
							case 1:
								key = 9;
								break;
							case 2:
								key = 123;
								break;
							case 3:
								key = 81;
								break;
							default:
								key = 66;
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
							slots = table;
							slot = 2;
							encoded = "";
							nextStep = 1;
							continue decode;
						case 1:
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
	private FontFamily family;
	private float size;
	private EnumSet<FontStyle> style;
	private String fontPath;

	public Font(FontFamily aFamily, float aSize, EnumSet<FontStyle> aStyle, String aFilename)
	  {
		super();
		try {
	 		if (aFamily == null) {
	        	throw new IllegalArgumentException(Font.strings[2]);
			}
			// Zero and negative sizes are both rejected.
			if (aSize <= 0) {
	        	throw new IllegalArgumentException(Font.strings[1]);
			}
			if (aStyle == null) {
	        	throw new IllegalArgumentException(Font.strings[0]);
			}
			if (aFilename == null) {
	        	throw new IllegalArgumentException(aFilename);
			}
		       
		    // Setters run only after every check has passed.
		    this.setFontFamily(aFamily);
		    this.setSize(aSize);
		    this.setStyle(aStyle);
		    this.setFontPath(aFilename);

		    return;
		  } catch (IllegalArgumentException e) {
			  throw e;
		  }
	  }	
    
	    /**
	     * Font Family
	     *
	     */
	    public final FontFamily getFontFamily() {
		   return family;
		}

	    private final void setFontFamily(FontFamily value) {
		   family = value;
		}
		
	    /**
	     * Font size
	     *
	     */
	    public final float getSize(){
	    	return size;
	    }

	    private final void setSize(float value){
	    	size = value;
	    }

	    
	    /**
	     * Font style
	     *
	     * There can be several styles applied on a font
	     */
	    public final EnumSet<FontStyle> getStyle()
	    {
	    	// Returns the stored set itself, so a caller that changes it also changes this font's
	    	// style and its hash code.
	    	return style;
	    }

	    private final void setStyle(EnumSet<FontStyle> value)
	    {
	    	// copyOf detaches the font from the caller's set, so later changes to the argument
	    	// don't reach it; an empty EnumSet copies fine because its element type is known.
	    	style = EnumSet.copyOf(value);
	    }
	    
	    
	    /**
	     *  Filename with path
	     */
	    public final String getFontPath()
	    {
	    	return fontPath;
	    }
	    
	    private final void setFontPath(String value)
	    {
	    	fontPath = value;
	    }

	    @Override
	    public boolean equals(Object obj) {
	    	// A null result from TypeCast.as is treated as not equal.
	    	Font other = TypeCast.as(obj, Font.class);
	    	boolean result = true;
	    	try {
		    	if (other == null) {
		    	    result = false;
		      } else {
		    	    if (!other.getFontFamily().equals(this.getFontFamily())) {
		    	      result = false;
		    	    } else {
		    	        // Sizes are compared with != on float, so they must match exactly; 12.0f
		    	        // and 12.5f make the fonts unequal.
		    	        if (other.getSize() != this.getSize()) {
		    	      result = false;
		    	    } else {
		    	      if (!other.getStyle().equals(this.getStyle()))
		    	        result = false;
		    	    }
		    	    }
		      }
		      return result;
			} catch (IllegalArgumentException e) {
			    throw e;
		    }
	    }

	    @Override
	    public int hashCode() {
	    	// Hashes the same three fields equals compares, so equal fonts get equal hashes;
	    	// fontPath is left out to match.
	    	return Objects.hash(getFontFamily(), getSize(), getStyle());
	    }
}
