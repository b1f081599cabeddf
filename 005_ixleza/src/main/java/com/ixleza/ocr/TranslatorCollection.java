/*
 * Holds an ordered list of Translator objects behind the Collection interface, with each standard
 * method delegating straight to a private ArrayList and firing no change events. Construction
 * first runs the product license check and then creates the license object that getLicenseInfo
 * hands out, so each instance carries its own license record.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.utils.AtalaLicense;
import com.ixleza.products.ocr.JoltOcrProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TranslatorCollection implements Collection<Translator>, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Text of the IllegalArgumentException that copyTo throws for a null array, assigned once by
	 * the static block.
	 */
	private static final String message;

	// XOR-decodes the message text
	static {
		char[] chars = "".toCharArray();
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
		// State 0 XORs characters with a key picked by position modulo 5; state 1 interns the
		// finished array into message once index reaches limit.
		while (true) {
			if (state == 0) {
				char[] target = source;
				int position = index;
				while (true) {
					char ch = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 4;
							break;
						case 1:
							key = 78;
							break;
						case 2:
							key = 107;
							break;
						case 3:
							key = 29;
							break;
						default:
							key = 28;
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
				message = decoded;
				break;
			}
			state = 0;
		}
	}

	/**
	 * Set only through initLicense during construction and not replaced afterward.
	 */
	private AtalaLicense license;
	private ArrayList<Translator> _translators = new ArrayList<Translator>();

	public TranslatorCollection()
	  {
		super();
	    // _translators is already built by its field initializer at this point; if the license
	    // check throws, construction fails and no collection is returned.
	    this.initLicense();
	    return;
	  }
	
	private void initLicense()
	  {
	    // The check runs before the license object is created, so an instance with a license
	    // record always passed it first.
	    JoltOcrProduct.checkLicense();
	    this.license = new AtalaLicense();
	    return;
	  }
	
	public AtalaLicense getLicenseInfo()
	  {
	    return this.license;
	  }
	
	@Override
	public boolean add(Translator translator)
	  {
	    return this._translators.add(translator);
	  }
	
	@Override
	public boolean addAll(java.util.Collection<? extends Translator> collection)
	  {
	    return this._translators.addAll(collection);
	  }
	
	public Translator get(int index)
	  {
	    return this._translators.get(index);
	  }
	
	@Override
	public void clear()
	  {
	    this._translators.clear();
	  }
	
	@Override
	public boolean contains(Object o)
	  {
	    return this._translators.contains(o);
	  }
	
	@Override
	public boolean containsAll(java.util.Collection<?> collection)
	  {
	    return this._translators.containsAll(collection);
	  }
	
	@Override
	public boolean isEmpty()
	  {
	    return this._translators.isEmpty();
	  }
	
	@Override
	public Iterator<Translator> iterator()
	  {
	    return this._translators.iterator();
	  }
	
	@Override
	public boolean remove(Object o)
	  {
	    // Only the first equal translator is removed.
	    return this._translators.remove(o);
	  }
	
	@Override
	public boolean removeAll(java.util.Collection<?> collection)
	  {
	    // Every occurrence of each element in the argument is removed, not just the first.
	    return this._translators.removeAll(collection);
	  }
	
	@Override
	public boolean retainAll(java.util.Collection<?> collection)
	  {
	    return this._translators.retainAll(collection);
	  }
	
	@Override
	public int size()
	  {
	    return this._translators.size();
	  }
	
	@Override
	public Object[] toArray()
	  {
	    return this._translators.toArray();
	  }
	
	@Override
	public <T> T[] toArray(T[] array)
	  {
	    return this._translators.toArray(array);
	  }
	
	public void copyTo(Translator[] translators, int index)
	  {
	    try {
	      if (translators == null) {
	        throw new IllegalArgumentException(TranslatorCollection.message);
	      }
	      int targetIndex = index;
	      int sourceIndex = 0;
	      // The loop ends at whichever runs out first, the list or the array; 5 translators into a
	      // length-4 array at index 2 copies the first two into slots 2 and 3, and a negative
	      // index fails on the first write with ArrayIndexOutOfBoundsException.
	      while ((sourceIndex < this._translators.size()) && (targetIndex < translators.length)) {
	        translators[targetIndex] = this._translators.get(sourceIndex);
	        targetIndex++;
	        sourceIndex++;
	      }
	      return;
	    }
	    catch (IllegalArgumentException e) {
	      throw e;
	    }
	  }

}
