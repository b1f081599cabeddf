package com.ixleza.ocr;

import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * Represents an OcrDocument, which is composed of OcrPages.
 */
public class OcrDocument {
    private OcrPageCollection pages = new OcrPageCollection();
    private HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> metadata;

    /**
     * Initializes a new instance of OcrDocument.
     *
     * @throws OcrException if the document information cannot be created.
     */
    public OcrDocument() throws OcrException {
        metadata = new HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>>();
        initDocumentInfo();
    }

    private void initDocumentInfo() throws OcrException {
    	try
		{
			if(metadata == null) throw new OcrException(strings[1]);
		}
		catch(OcrException e)
		{
			throw e;
		}
        HashMap<Object, Object> docInfo = createDocumentInfo();
        try
		{
			if(docInfo == null) throw new OcrException(strings[0]);
		}
		catch(OcrException e)
		{
			throw e;
		}
        metadata.put(OcrDocumentMetadataKey.DOCUMENT_INFO, docInfo);
    }

    private HashMap<Object, Object> createDocumentInfo() {
        HashMap<Object, Object> info = new HashMap<Object, Object>();
        info.put(OcrDocumentInfoKey.CREATION_DATE, DateTime.now());
        return info;
    }

    /**
     * Gets a map of the document information.
     * @return  A map of the document information.
     */
    protected HashMap<Object, Object> getDocumentInfo() throws OcrException {
        HashMap<Object, Object> docInfo = metadata.get(OcrDocumentMetadataKey.DOCUMENT_INFO);
        try
		{
			if(docInfo == null) return null;
		}
		catch(OcrException e)
		{
			throw e;
		}
        return docInfo;
    }

    /**
     * Gets a value from the document information.
     * @param   key The key of the value to retrieve.
     * @return  The value of the key in the document information.
     * @throws  OcrException if the document information is missing.
     */
    protected Object getDocumentInfoValue(OcrDocumentInfoKey key) throws OcrException {
        HashMap<Object, Object> docInfo = getDocumentInfo();
        try
		{
			if(docInfo == null) throw new OcrException(strings[2]);
		}
		catch(OcrException e)
		{
			throw e;
		}
        return docInfo.get(key);
    }

    /**
     * Sets a value in the document information. A null value removes the key.
     * @param   key     The key of the value to set.
     * @param   value   The value to set.
     * @throws  OcrException if the document information is missing.
     */
    protected void setDocumentInfoValue(OcrDocumentInfoKey key, Object value) throws OcrException {
        HashMap<Object, Object> docInfo = getDocumentInfo();
        try
		{
			if(docInfo == null) throw new OcrException(strings[3]);
		}
		catch(OcrException e)
		{
			throw e;
		}

        try
		{
			if(value == null) {
            docInfo.remove(key);
            return;
	        }
		}
		catch(OcrException e)
		{
			throw e;
		}
        docInfo.put(key, value);
    }

    /**
     * Gets the full text stored in the document.
     * @param   preserveLineBreaks  Specifies whether the output should preserve line breaks.
     * @return  The full text stored in the document.
     */
    public final String getTextString(boolean preserveLineBreaks) {
    	try
    	{
	        if (pages != null && pages.size() != 0) {
	            StringBuilder sb = new StringBuilder();
	            for (OcrPage page : pages) {
	                sb.append(page.getTextString(!preserveLineBreaks));
	            }
	            return sb.toString();
	        }
	        return "";
    	}
    	catch(OcrException e)
    	{
    		throw e;
    	}
    }

    /**
     * Gets the collection of pages in the document.
     * @return  The collection of pages stored by the document.
     */
    public final OcrPageCollection getPages() { return pages; }

    /**
     * Gets the information map associated with the document.
     */
    public final HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> getMetadata() { return metadata; }

    /**
     * Gets the title of the document.
     */
    public final String getTitle() throws OcrException { return (String)getDocumentInfoValue(OcrDocumentInfoKey.TITLE); }

    /**
     * Sets the title of the document.
     * @param   title   The title to set.
     */
    public final void setTitle(String title) throws OcrException { setDocumentInfoValue(OcrDocumentInfoKey.TITLE, title); }

    /**
     * Gets the subject of the document.
     */
    public final String getSubject() throws OcrException {return (String)getDocumentInfoValue(OcrDocumentInfoKey.SUBJECT); }

    /**
     * Sets the subject of the document.
     * @param   subject The subject to set.
     */
    public final void setSubject(String subject) throws OcrException { setDocumentInfoValue(OcrDocumentInfoKey.SUBJECT, subject); }

    /**
     * Gets the author of the document.
     */
    public final String getAuthor() throws OcrException {return (String)getDocumentInfoValue(OcrDocumentInfoKey.AUTHOR); }

    /**
     * Sets the author of the document.
     * @param   author  The author to set.
     */
    public final void setAuthor(String author) throws OcrException { setDocumentInfoValue(OcrDocumentInfoKey.AUTHOR, author); }

    /**
     * Gets the creator of the document.
     */
    public final String getCreator() throws OcrException {return (String)getDocumentInfoValue(OcrDocumentInfoKey.CREATOR); }

    /**
     * Sets the creator of the document.
     * @param   creator The creator to set.
     */
    public final void setCreator(String creator) throws OcrException { setDocumentInfoValue(OcrDocumentInfoKey.CREATOR, creator); }

    /**
     * Gets the producer of the document.
     */
    public final String getProducer() throws OcrException {return (String)getDocumentInfoValue(OcrDocumentInfoKey.PRODUCER); }

    /**
     * Sets the producer of the document.
     * @param   producer    The producer to set.
     */
    public final void setProducer(String producer) throws OcrException { setDocumentInfoValue(OcrDocumentInfoKey.PRODUCER, producer); }

    /**
     * Gets the keywords associated with the document.
     */
    public final String getKeywords() throws OcrException {return (String)getDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS); }

    /**
     * Sets the keywords associated with the document.
     * @param   keywords    The keywords to set.
     */
    public final void setKeywords(String keywords) throws OcrException { setDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS, keywords); }

    /**
     * Gets date and time the document was created.
     */
    public final DateTime getCreationDate() throws OcrException {return (DateTime)getDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE); }

    /**
     * Sets the creation date of the document.
     * @param   creationDate    The document creation date to set.
     */
    public final void setCreationDate(DateTime creationDate) throws OcrException { setDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE, creationDate); }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // tests the length first: an empty string has nothing to unmask
            while (position < chars.length) {
                int mask;
                switch (position % 5) {
                    case 0: mask = 23; break;
                    case 1: mask = 48; break;
                    case 2: mask = 126; break;
                    case 3: mask = 27; break;
                    default: mask = 43; break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
