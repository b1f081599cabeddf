/*
 * Holds a PDF's document information fields, its creation and modification dates, a trapping
 * setting and custom string entries. fromStream checks the stream with the lexer, parses it, and
 * copies the trailer's information dictionary through fromPdfDocumentInformation. append goes the
 * other way: it writes these values as a new information dictionary appended to an existing file
 * under a new cross-reference table. Dates are cut to whole seconds on every set, and clear
 * supplies the defaults used by the no-argument constructor. Error texts and the default producer
 * come from a static table filled when the class loads.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.MLPdfTrapValue;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.Trailer;
import com.ixleza.pdfdoc.midlevel.MLPdfLexer;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/** Metadata from a PDF document.
 *
 */
public class PdfDocumentMetadata {

    /**
     * Opens a <code>PdfDocumentMetadata</code> object for the PDF stream specified.
     * @param s - The PDF image input stream.
     * @param userpassword - The user password.
     * @return The document metadata.
     * @throws IOException
     */
    public static PdfDocumentMetadata fromStream(ImageInputStream s, String userpassword) throws IOException {
    	// A null stream is rejected before anything is read.
    	if (s == null) {
    		throw new IllegalArgumentException(strings[5]);
    	}
    	MLPdfLexer checker = new MLPdfLexer(s);
    	// A stream the lexer does not recognise as PDF throws IllegalArgumentException instead of
    	// being parsed.
    	if (checker.isPdf()) {
	        PdfDocument parser = new PdfDocument(s, userpassword);
	        Trailer t = parser.getTrailer();
	        // A parsed document without a trailer throws PdfException.
	        if (t == null) {
	        	throw new PdfException(strings[3]);
	        }
	        DocumentInformation md = t.getInfo();
	        // With no information dictionary, the result keeps the defaults from clear: the
	        // current time for both dates and NONE for trapping. Its producer is then set to null,
	        // so no default producer is reported.
	        if (md == null) {
	        	PdfDocumentMetadata result = new PdfDocumentMetadata();
	            result.setProducer(null);
	            return result;
	        }
	        return fromPdfDocumentInformation(md);
    	} else {
    		throw new IllegalArgumentException(strings[4]);
    	}
    }
    /**
     * Same as the two-argument form with no user password.
     */
    public static PdfDocumentMetadata fromStream(ImageInputStream s) throws IOException {
        return fromStream(s, null);
    }

    @AtalaInternal
    public static PdfDocumentMetadata fromPdfDocumentInformation(DocumentInformation md) {
        if (md == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        PdfDocumentMetadata result = new PdfDocumentMetadata();

        // Copy the values
        result.setTitle(md.getTitle());
        result.setSubject(md.getSubject());
        result.setAuthor(md.getAuthor());
        result.setKeywords(md.getKeywords());
        result.setCreator(md.getCreator());
        result.setProducer(md.getProducer());
        result.setCreationDate(md.getCreationDate());
        result.setModificationDate(md.getModDate());
        result.setDocumentTrapping(toTrapSetting(md.getTrapped()));

        // Extract custom fields
        Iterator<String> itr = md.getExtraEntries().keySet().iterator();
        while (itr.hasNext()) {
        	String key = itr.next();
            Object value = md.getExtraEntries().get(key);
            if (key instanceof String) {
	            // An entry whose value is not a String is not copied into the custom fields.
	            if (value instanceof String) {
	                result.getCustomFields().put(key, (String)value);
	            }
            }
        }

        return result;
    }
    
    /**
     * Starts from the defaults in clear, not from all-null fields.
     */
    public PdfDocumentMetadata() {
        clear();
    }

    /**
     * Unlike the no-argument constructor, this one does not call clear, so document trapping stays
     * null and custom fields start empty. Each date is still cut to seconds by its setter.
     */
    public PdfDocumentMetadata(String title,
                               String author,
                               String subject,
                               String keywords,
                               String creator,
                               String producer,
                               DateTime creationDate,
                               DateTime modificationDate) {
        setTitle(title);
        setAuthor(author);
        setSubject(subject);
        setKeywords(keywords);
        setCreator(creator);
        setProducer(producer);
        setCreationDate(creationDate);
        setModificationDate(modificationDate);
    }
 
    private String title = null;
    public final String getTitle() {
    	return title; 
    }
	public final void setTitle(String value) { 
		title = value;
	}

    private String subject = null;
    public final String getSubject() {
    	return subject; 
    }
	public final void setSubject(String value) { 
		subject = value;
	}

    private String author = null;
    public final String getAuthor() {
    	return author; 
    }
	public final void setAuthor(String value) { 
		author = value;
	}

    private String keywords = null;
    public final String getKeywords() {
    	return keywords; 
    }
	public final void setKeywords(String value) { 
		keywords = value;
	}

    private String creator = null;
    public final String getCreator() {
    	return creator; 
    }
	public final void setCreator(String value) { 
		creator = value;
	}

    private String producer = null;
    public final String getProducer() {
    	return producer; 
    }
	public final void setProducer(String value) { 
		producer = value;
	}

    /**
     * Rebuilds the date from year through second in the same zone, dropping milliseconds. For
     * example, 10:15:30.789 becomes 10:15:30.000. A null date passes through as null.
     */
    public static DateTime toSecondsPrecision(DateTime date)
    {
		if (date == null)
			return null;
		return new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), date.getHourOfDay(), date.getMinuteOfHour(), date.getSecondOfMinute(), date.getZone());
    }
    
    public final DateTime getCreationDate() {
    	return creationDate; 
    }
	/**
	 * Because the value is truncated on set, the stored date can differ from the argument by up to
	 * a second.
	 */
	public final void setCreationDate(DateTime value) {
		creationDate = toSecondsPrecision(value);
	}
    private DateTime creationDate;
    
    public final DateTime getModificationDate() {
    	return modificationDate; 
    }
	public final void setModificationDate(DateTime value) {
		modificationDate = toSecondsPrecision(value);
	}
    private DateTime modificationDate;

    private PdfTrapSetting documentTrapping;
    public final PdfTrapSetting getDocumentTrapping() {
    	return documentTrapping; 
    }
	public final void setDocumentTrapping(PdfTrapSetting value) {
		documentTrapping = value;
	}

    private HashMap<String, String> customFields = new HashMap<String, String>(); 
    /**
     * Returns the live map, so changes made through it skip the null checks in addCustomField and
     * updateCustomField.
     */
    public HashMap<String, String> getCustomFields() {
        return customFields;
    }
    /**
     * A null key or value throws IllegalArgumentException, and an existing key is overwritten, the
     * same as in updateCustomField.
     */
    public final void addCustomField(String key, String value) {
    	if (key == null) {
    		throw new IllegalArgumentException(strings[11]);
    	}
    	if (value == null) {
    		throw new IllegalArgumentException(strings[10]);
    	}
        customFields.put(key, value);
    }
    
    /**
     * Returns null for a key that is not present.
     */
    public String getCustomField(String key) {
    	if (key == null) {
    		throw new IllegalArgumentException(strings[9]);
    	}
        return customFields.get(key);
    }
    /**
     * Unlike HashMap.remove, a missing key throws IllegalArgumentException, with the key in the
     * message.
     */
    public void removeCustomField(String key) {
    	if (key == null) {
    		throw new IllegalArgumentException(strings[7]);
    	}
    	if (!customFields.containsKey(key)) {
    		throw new IllegalArgumentException(strings[8] + key + strings[6]);
    	}
        customFields.remove(key);
    }
    /**
     * Does not require the key to exist already, so it also adds new entries.
     */
    public void updateCustomField(String key, String value) {
    	if (key == null) {
    		throw new IllegalArgumentException(strings[0]);
    	}
    	if (value == null) {
    		throw new IllegalArgumentException(strings[1]);
    	}
        customFields.put(key, value);
    }

    /**
     * Both dates get one current instant cut to seconds, so a fresh object reports equal creation
     * and modification dates. The producer default comes from slot 12 of the static table.
     */
    public void clear() {
        setTitle(null);
        setSubject(null);
        setAuthor(null);
        setKeywords(null);
        setCreator(null);
        setProducer(strings[12]);
        setCreationDate(DateTime.now());
        // Copies the already truncated creation date instead of calling now again, which keeps the
        // two values equal.
        setModificationDate(getCreationDate());
        setDocumentTrapping(PdfTrapSetting.NONE);

        customFields.clear();
    }
    
    @AtalaInternal
    static PdfTrapSetting toTrapSetting(MLPdfTrapValue trapped) {
        switch (trapped) {
            case ABSENT:
                return PdfTrapSetting.NONE;
            case FALSE:
                return PdfTrapSetting.FALSE;
            case TRUE:
                return PdfTrapSetting.TRUE;
            case UNKNOWN:
                return PdfTrapSetting.UNKNOWN;
        }
        throw new IllegalArgumentException();
    }


    /** Appends this document metadata to the PDF image output stream.
     *
     * @param stream The image output stream.
     * @param mergeUnknown - Whether to merge this metadata into the existing document information.
     * @throws IOException An IO exception occurred.
     */
    public void append(ImageOutputStream stream, boolean mergeUnknown) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException(strings[13]);
        }

        PdfDocument input = new PdfDocument(stream);
        PdfDocumentWriter writer = new PdfDocumentWriter(stream, input.getXrefTable());
        // The new xref table is added before the dictionary is given a reference and before any
        // objects are appended.
        writer.addNewXrefTable();

        if (mergeUnknown) {
            // a file without document information merges into an empty one
            DocumentInformation existing = input.getTrailer().getInfo();
            writer.setDocumentInformation(existing != null ? (DocumentInformation)existing.clone() : new DocumentInformation());
            DocumentInformation myInformation = DocumentInformation.fromPdfDocumentMetadata(this);
            writer.getDocumentInformation().merge(myInformation);
        } else
            writer.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(this));

        // Called only for its effect, since the returned reference is not kept.
        writer.getReference(writer.getDocumentInformation());
        writer.appendNewObjects(input);
        // Flushing pushes the appended bytes out before the method returns.
        writer.getWriter().flush();
    }

    /**
     * Slots 0 to 13 hold the messages for the argument checks above, and slot 12 holds the default
     * producer used by clear.
     */
    private static final String[] strings = new String[14];
    static {
    	
    	char[] cs;
    	int pos, keylen, ps;
    	// state is the slot last filled and starts at -1. Each pass fills the next slot, and
    	// filling slot 13 sets state back to -1, which ends the outer loop.
    	int state = -1;
    	String st = "";
    	while (true) {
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
    				int k = 71;
    				// The key for each char is chosen by its position modulo 5, with position 4
    				// using the default.
    				switch (pos % 5) {
    				case 0:
    					k = 53;
    					break;
    				case 1:
    					k = 64;
    					break;
    				case 2:
    					k = 109;
    					break;
    				case 3:
    					k = 45;
    					break;
    				}
    				cs[pos++] = (char) (c ^ k);
    				keylen = 1;
    			}
			}
    		// Interning shares the text with any equal string already in the JVM's pool.
    		String result = new String(cs).intern();
            switch (state) {
            case 12:
            	strings[13] = result;
                st = "";
                state = -1;
                break;                
            case 11:
            	strings[12] = result;
                st = "";
                state = 12;
                break;
            case 10:
            	strings[11] = result;
                st = "";
                state = 11;
                break;
            case 9:
            	strings[10] = result;
                st = "";
                state = 10;
                break;
            case 8:
            	strings[9] = result;
                st = "";
                state = 9;
                break;
            case 7:
            	strings[8] = result;
                st = "";
                state = 8;
                break;
            case 6:
            	strings[7] = result;
                st = "";
                state = 7;
                break;
            case 5:
            	strings[6] = result;
                st = "";
                state = 6;
                break;
            case 4:
            	strings[5] = result;
                st = "";
                state = 5;
                break;
            case 3:
            	strings[4] = result;
                st = "";
                state = 4;
                break;
            case 2:
            	strings[3] = result;
                st = "";
                state = 3;
                break;                
            case 1:
            	strings[2] = result;
                st = "";
                state = 2;
                break;
            case 0:
            	strings[1] = result;
                st = "";
                state = 1;
                break;
            default:
            	strings[0] = result;
            	st = "";
                state = 0;
                break;                    
            }
            if (state == -1) break;
        }
    }
}
