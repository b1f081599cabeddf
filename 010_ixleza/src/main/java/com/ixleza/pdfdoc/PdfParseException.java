/*
 * A PdfException subtype whose no-argument form supplies a default message, built once in the
 * static block when the class loads.
 */
package com.ixleza.pdfdoc;

public class PdfParseException extends PdfException {

	private static final long serialVersionUID = 1L;

	/**
	 * The static message field is set by the class's static initialisation, which finishes before
	 * any constructor can run.
	 */
	public PdfParseException() {
		super(message);
	}
	public PdfParseException(String message) {
		super(message);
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
				int k = 22;
				// Each char's key is chosen by its position modulo 5, and position 4 uses the
				// default.
				switch (pos % 5) {
				case 0:
					k = 8;
					break;
				case 1:
					k = 37;
					break;
				case 2:
					k = 39;
					break;
				case 3:
					k = 16;
					break;
				}
				cs[pos++] = (char) (c ^ k);
				keylen = 1;
			}
		}
		message = new String(cs).intern();
    }
}
