/*
 * Holds one batch field bound from XML through JAXB field access. The five named attributes map to
 * public fields, and any other attributes land in xmlAnyAttribute. Validate checks the required
 * flag and, for one date type name, that the value parses as a short date in the JVM default
 * locale. Its type names and messages come from the strings table filled by the static
 * initializer. BatchFieldDefinitionValidation reads these same public fields for its wider checks.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * FIELD access binds the public fields directly; each stays null when its attribute is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField
{
    @XmlAttribute(name="Name")
    public String name = null;

    @XmlAttribute(name="Value")
    public String value = null;

    @XmlAttribute(name="Required")
    public String required = null;

    @XmlAttribute(name="Hidden")
    public String hidden = null;

    @XmlAttribute(name="FieldTypeName")
    public String fieldTypeName = null;

    /**
     * Collects attributes not named above, keyed by qualified name, so unmarshalling keeps them
     * instead of dropping them.
     */
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

    /**
     * Type name and message text for Validate, filled once by the static initializer.
     */
    private static final String[] strings;

    /**
     * Fills six slots in order: the default branch stores slot 0, and case 4 stores slot 5,
     * assigns the field and exits.
     */
    static 
    {
        String[] output = new String[6];
        String current = "";
        int operation = -1;
        
        decode:
        while (true)
        {
            char[] chars = current.toCharArray();
            // each character is XOR-ed with a key that repeats every five characters
            for (int index = 0; index < chars.length; index++)
            {
                int key;
                switch (index % 5)
                {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            switch (operation)
            {
                case 0:
                    output[1] = new String(chars).intern();
                    current = "";
                    operation = 1;
                    continue;
                case 1:
                    output[2] = new String(chars).intern();
                    current = "";
                    operation = 2;
                    continue;
                case 2:
                    output[3] = new String(chars).intern();
                    current = "";
                    operation = 3;
                    continue;
                case 3:
                    output[4] = new String(chars).intern();
                    current = "";
                    operation = 4;
                    continue;
                case 4:
                    output[5] = new String(chars).intern();
                    strings = output;
                    break decode;
                default:
                    output[0] = new String(chars).intern();
                    current = "";
                    operation = 0;
                    continue;
            }
        }
            
    }

    //it makes sure a required field has a value and that a date field's value can be parsed.
    public void Validate() throws IllegalArgumentException
    {
    
        // Same required rule as BatchFieldDefinitionValidation, compared against slot 5. The throw
        // is outside the try, so its message stays as built.
        if (required != null &&
             required.toLowerCase().equals(strings[5]) &&
             (value == null || value.length() == 0))
        {
            throw new IllegalArgumentException(strings[1] + name + strings[2]);
        }
        try
        {
            // Only the type name in slot 4 is checked. Passing null as locale makes validateDate
            // use the JVM default locale, not a client's.
            if (fieldTypeName != null && fieldTypeName.equals(strings[4]))
                validateDate(value, null);
        }
        catch (Exception e)
        {
            // A parse failure is rewrapped with the field name and value between slots 3 and 0.
            throw new IllegalArgumentException(strings[3] + name + strings[0] + value);
        }
    }

    private void validateDate(String stringDate, Locale clientLocale) throws ParseException
    {
        // An empty value also returns early here, so an optional empty date passes.
        if (stringDate == null || stringDate.length() == 0)
            return;
            
        DateFormat formatter = null;
        
        if(clientLocale != null)
            formatter = DateFormat.getDateInstance(DateFormat.SHORT, clientLocale);
        else
            formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        
        // Non-lenient, so an impossible date such as day 32 fails instead of rolling over.
        formatter.setLenient(false);
        formatter.parse(stringDate);
    }
}
