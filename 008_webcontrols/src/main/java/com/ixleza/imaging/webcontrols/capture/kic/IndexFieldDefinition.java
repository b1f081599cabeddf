/*
 * Holds one index field bound from XML attributes and checks its value. A required field must have
 * a value, and a field with one particular type name must parse as a short date in the default
 * locale. Validate reports either failure as an IllegalArgumentException that names the field.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition { 
	@XmlAttribute(name = "Name")
	public String name;
	@XmlAttribute(name = "FieldTypeName")
	public String fieldTypeName;
	@XmlAttribute(name = "Required")
	public String required;
	@XmlAttribute(name = "_2XReleaseID")
	public String _2XReleaseID;
	@XmlAttribute(name = "DefaultValue")
	public String defaultValue;
	@XmlAttribute(name = "Hidden")
	public String hidden;

	/**
	 * Value of the field; a required field must not be left empty.
	 */
	@XmlAttribute(name = "FieldValue")
	public String fieldValue;
	/**
	 * Comparison and message strings, filled by the static block at the end of the class.
	 */
	private static final String[] decoded;
	
	/**
	 * The missing-value error is thrown before the inner try, so it reaches the caller unwrapped.
	 * A date parse failure is rewrapped with the field name and the rejected value.
	 */
	public void Validate() throws IllegalArgumentException {
		try {
			if (required != null && required.toLowerCase().equals(decoded[1])) {
				if (fieldValue == null || fieldValue.length() == 0) {
					throw new IllegalArgumentException(decoded[5] + this.name + decoded[3]);
				}
			}
			try {
				if (fieldTypeName != null && fieldTypeName.equals(decoded[0]))
				{
					checkDate(fieldValue, null);
				}
				return;
			}
			catch (Exception e) {
				throw new IllegalArgumentException(decoded[2] + this.name + decoded[4] + fieldValue);
			}
		} catch (Exception e) {
			throw e;
		}
	}	
	
	
	/**
	 * Null or empty input passes. Validate always passes a null locale, so the default locale's
	 * short style is used.
	 */
	private void checkDate(String date, Locale locale) throws ParseException
	{
		try
		{
			if (date == null || date.length() == 0)
			{
				return;
			}
			DateFormat df = null;
			if (locale != null)
			{
				df = DateFormat.getDateInstance(DateFormat.SHORT, locale);				
			}
			else
			{
				df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());				
			}
			
			// Non-lenient parsing rejects out-of-range parts such as a thirteenth month, but
			// parse(String) still accepts trailing text after a valid date.
			df.setLenient(false);
			df.parse(date);			
		}
		catch (ParseException pe)
		{
			throw pe;
		}
	}
	
	static {
        // XOR-decodes the string table
        final String[] gstrs = { "", "", "", "", "", "" };
        for (int index = 0; index < gstrs.length; index++) {
            char[] charArray = gstrs[index].toCharArray();
            for (int pos = 0; pos < charArray.length; pos++) {
                charArray[pos] = (char)(charArray[pos] ^ "(?c'1".charAt(pos % 5));
            }
            gstrs[index] = new String(charArray).intern();
        }
        decoded = gstrs;
    }
}
