/*
 * Identifies a page by a non-negative index and reports the INDEXED reference type. Negative
 * indexes are rejected with a message built once in the static block.
 */
package com.ixleza.pdfdoc;

/**
 * Represents a page reference by index in a PDF Document
 * 
 */
public class PdfIndexedPageReference extends PdfPageReference {
	
    @Override
    public PdfPageReferenceType getReferenceType() {
        return PdfPageReferenceType.INDEXED;
    }

    /**
     * Goes through the setter, so the constructor also rejects negative indexes.
     */
    public PdfIndexedPageReference(int PageIndex) {
        setPageIndex(PageIndex);
    }

    private int pageIndex;

    public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int value) {
		// Zero is accepted. Any negative value throws IllegalArgumentException and leaves the
		// current index unchanged.
		if (value < 0) {
			throw new IllegalArgumentException(message);
		}
		pageIndex = value;
	}
	
	private static final String message;
	static {
    	
    	char[] cs;
    	int pos, keylen, ps;
    	String st = "";
		cs = st.toCharArray();
		pos = 0;
		ps = cs.length;
		// an empty string has nothing to unmask
		keylen = ps != 1 ? 1 : 0;
		while (true) {
			if (keylen != 0) {
    			if (pos >= ps)
    				break;
    			keylen = 0;
			} else {
				char c = cs[pos];
				int k = 30;
				// The key for each char depends on its position modulo 5, and position 4 uses the
				// default.
				switch (pos % 5) {
				case 0:
					k = 89;
					break;
				case 1:
					k = 112;
					break;
				case 2:
					k = 47;
					break;
				case 3:
					k = 56;
					break;
				}
				cs[pos++] = (char) (c ^ k);
				keylen = 1;
			}
		}
		message = new String(cs).intern();
    }
}
