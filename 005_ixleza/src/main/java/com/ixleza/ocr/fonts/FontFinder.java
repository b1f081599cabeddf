/*
 * Turns a font family and a style set into an ordered list of candidate full font names and looks
 * each one up in a font aggregator until one yields a file path. toFontNames builds the candidates
 * from the family name plus the bold and italic words held by the instance. findFont checks them
 * in order against the current default aggregator through getFontFilename and returns the first
 * path found. The static block fills the message table, then creates the shared default aggregator
 * and default finder, which the static accessors let callers replace.
 */
package com.ixleza.ocr.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;
import com.ixleza.shared.IterableHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class FontFinder
  {
	/**
	 * Ten entries: the constructor reads slots 0 to 3 as style words, and findFont and toFontNames
	 * use slots 4 to 9 as error messages.
	 */
	private static final String[] strings;

	// XOR-decodes the message table, then sets up the default aggregator and finder
	static {
		String[] table = new String[10];
		String[] slots = table;
		int slot = 0;
		String encoded = "";
		int nextStep = -1;
		// Steps run from -1 through 8 and fill slots 0 to 9 in order; only step 8 publishes the
		// table and then builds the defaults, because the FontFinder constructor reads strings and
		// needs it assigned.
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
								key = 24;
								break;
							case 1:
								key = 47;
								break;
							case 2:
								key = 86;
								break;
							case 3:
								key = 33;
								break;
							default:
								key = 60;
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
							slots = table;
							slot = 3;
							encoded = "";
							nextStep = 2;
							continue decode;
						case 2:
							slots[slot] = decoded;
							slots = table;
							slot = 4;
							encoded = "";
							nextStep = 3;
							continue decode;
						case 3:
							slots[slot] = decoded;
							slots = table;
							slot = 5;
							encoded = "";
							nextStep = 4;
							continue decode;
						case 4:
							slots[slot] = decoded;
							slots = table;
							slot = 6;
							encoded = "";
							nextStep = 5;
							continue decode;
						case 5:
							slots[slot] = decoded;
							slots = table;
							slot = 7;
							encoded = "";
							nextStep = 6;
							continue decode;
						case 6:
							slots[slot] = decoded;
							slots = table;
							slot = 8;
							encoded = "";
							nextStep = 7;
							continue decode;
						case 7:
							slots[slot] = decoded;
							slots = table;
							slot = 9;
							encoded = "";
							nextStep = 8;
							continue decode;
						case 8:
							slots[slot] = decoded;
							strings = table;
							try {
								// If building the OS-dependent aggregator throws a
								// RuntimeException, an aggregator with no paths is used instead,
								// so loading the class does not fail on it.
								defaultAggregator = FileSystemFontAggregator.makeOSDependentAggregator();
							} catch (RuntimeException e) {
								defaultAggregator = new FileSystemFontAggregator(new String[0]);
							}
							defaultFinder = new FontFinder();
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
	
	protected final String[] _italicNames;
	protected final String[] _boldNames;
	/**
	 * These fields have no initializers, so the values the static block above assigns are kept;
	 * static initializers run in textual order, and an initializer here would overwrite them.
	 */
	static FontFinder defaultFinder;
	static FontAggregator defaultAggregator;

	protected FontFinder()
	{
		super();

		// Each array holds two alternative words, which toFontNames tries in this order.
		_boldNames = new String[2];
		_boldNames[0] = FontFinder.strings[1];
		_boldNames[1] = FontFinder.strings[3];
		_italicNames = new String[2];
		_italicNames[0] = FontFinder.strings[2];
		_italicNames[1] = FontFinder.strings[0];
		
		return;
	}
	
	public String findFont(FontFamily aFamily, EnumSet<FontStyle> aStyle)
	  {
		try {
		    // Families built from a GenericFontFamilies value are rejected, as are null arguments.
		    if (aFamily == null)
		      throw new IllegalArgumentException(FontFinder.strings[4]);
		    else if (aStyle == null)
		      throw new IllegalArgumentException(FontFinder.strings[6]);
		    else if (aFamily.isGeneric())
		      throw new IllegalArgumentException(FontFinder.strings[5]);
		
		    java.util.Iterator<String> names = toFontNames(aFamily, aStyle).iterator();
		    
		    while (names.hasNext())
		      {
		    	// The default aggregator is read for every candidate, so a
		    	// setDefaultFontAggregator call takes effect on the next lookup; the loop returns
		    	// on the first hit, so earlier names take priority.
		    	String filename = getFontFilename(getDefaultFontAggregator(), names.next());
		        if (filename != null)
		          return filename;
		      }
		
		    // Reached only when no candidate name matched any font in the aggregator.
		    return null;
			} catch (IllegalArgumentException e) {
			    throw e;
		    }
	  }
	
	public List<String> toFontNames(FontFamily aFamily, EnumSet<FontStyle> aStyle)
	  {
		try {
		    if (aFamily == null)
		      throw new IllegalArgumentException(FontFinder.strings[9]);
		    else if (aStyle == null)
		      throw new IllegalArgumentException(FontFinder.strings[8]);
		    else if (aFamily.isGeneric())
		      throw new IllegalArgumentException(FontFinder.strings[7]);
		    
		    List<String> names = new ArrayList<String>();
		    
		    if (aStyle.contains(FontStyle.BOLD) || aStyle.contains(FontStyle.ITALIC))
		      {
		        if (aStyle.contains(FontStyle.BOLD))
		          {
			        for (int i = 0; i < _boldNames.length; i++)
		              {
			            String boldName = _boldNames[i];
		                StringBuilder builder = new StringBuilder();
		                builder.append(aFamily.getName());
		                builder.append(" ");
		                builder.append(boldName);
		              
		                if (aStyle.contains(FontStyle.ITALIC))
		                  {
		                    for (int j = 0; j < _italicNames.length; j++)
		                      {
		                    	String italicName = _italicNames[j];
		                        names.add(builder.toString() + " " + italicName);
		                      }
		                  }
		                else
		                  {
		                    names.add(builder.toString());
		                  }
		              }
		          }
		        else
		          {
		            int k = 0;
		
		        	while (k < _italicNames.length) {
		              String italicName = _italicNames[k];
		              StringBuilder builder = new StringBuilder();
		              builder.append(aFamily.getName());
		              builder.append(" ");
		              builder.append(italicName);
		              names.add(builder.toString());
		                k++;
		            }
		          }
		      }
		    // The bare family name is always appended last, so a style set without bold or italic
		    // yields a one-element list and styled lookups fall back to it.
		    names.add(aFamily.getName());
		
		    return names;
			} catch (IllegalArgumentException e) {
			    throw e;
		    }
	  }
	    
	/**
	 * Returns the path of the first font whose full name matches aName, or null when none does.
	 */
	public static String getFontFilename(FontAggregator aCollection, String aName)
	    {
		    FontInfo info = IterableHelper.firstOrNull(FontMatcher.match(aCollection,
		    			FontMatcher.matchFullNamePredicate(aName)));
		    return info != null ? info.getPath() : null;
	    }

	/**
	 * These are static, so replacing either default affects every later caller in the program.
	 */
	public static FontAggregator getDefaultFontAggregator() { return defaultAggregator; }
	public static void setDefaultFontAggregator(FontAggregator value) { defaultAggregator = value; }
	public static FontFinder getDefaultFontFinder() { return defaultFinder; }
	public static void setDefaultFontFinder(FontFinder value) { defaultFinder = value; }
  }
