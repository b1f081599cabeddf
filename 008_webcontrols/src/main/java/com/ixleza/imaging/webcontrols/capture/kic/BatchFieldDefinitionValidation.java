/*
 * Checks a batch's fields before they are used. validateBatchFields runs validateField on each
 * entry of the map, collects the names of failing fields and raises one IllegalArgumentException
 * naming them all. validateField first enforces the required flag. It then uses the field's type
 * name to choose a parse: a date, a double, a float or a currency amount in the client's locale.
 * Type names that match none of these pass unchecked. Type names and message text come from the
 * strings table filled once by the static initializer.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class BatchFieldDefinitionValidation
{
    /**
     * Table of type names and message text, filled once by the static initializer below.
     */
    private static final String[] strings;

    /**
     * Same slot-by-slot fill as in JsonUtil: the default branch stores slot 0, and each case
     * stores the next slot. Case 11 stores slot 12, assigns the field and exits the loop.
     */
    static 
    {
        String[] output = new String[13];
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
                // Position modulo 5 picks the key, so characters 0 and 5 share one key.
                switch (index % 5)
                {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 23;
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
                    current = "";
                    operation = 5;
                    continue;
                case 5:
                    output[6] = new String(chars).intern();
                    current = "";
                    operation = 6;
                    continue;
                case 6:
                    output[7] = new String(chars).intern();
                    current = "";
                    operation = 7;
                    continue;
                case 7:
                    output[8] = new String(chars).intern();
                    current = "";
                    operation = 8;
                    continue;
                case 8:
                    output[9] = new String(chars).intern();
                    current = "";
                    operation = 9;
                    continue;
                case 9:
                    output[10] = new String(chars).intern();
                    current = "";
                    operation = 10;
                    continue;
                case 10:
                    output[11] = new String(chars).intern();
                    current = "";
                    operation = 11;
                    continue;
                case 11:
                    output[12] = new String(chars).intern();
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

    //it makes sure that required fields are present and that field values can be converted to the field's types.
    public static void validateBatchFields(LinkedHashMap<String,BatchTypeBatchField> fields, Locale clientLocale) throws IllegalArgumentException
    {
        // Accumulates the name of each failing field followed by the appended text. Any exception
        // from validateField counts, whether from the required rule or from a failed parse.
        String invalidFields = "";
        // Copying the LinkedHashMap's keys keeps insertion order, so names are reported in the
        // order the fields were added.
        ArrayList<String> fieldNames = new ArrayList<String>(fields.keySet());
    
        for (int i = 0; i < fieldNames.size(); i++)
        {
            BatchTypeBatchField field = fields.get(fieldNames.get(i));
            try
            {
                validateField(field, clientLocale);
            }
            catch (Exception e)
            {
                // The exception's own message is discarded and only the field name is kept.
                invalidFields += field.name + "";
            }
        }
        if (invalidFields.length() > 0)
        {
            // Drops the last character of the accumulated text before building the message, which
            // starts with slot 0. Every field is checked before this single throw, so one call
            // reports all failures instead of stopping at the first.
            invalidFields = invalidFields.substring(0, invalidFields.length() - 1);
            throw new IllegalArgumentException(strings[0] + invalidFields);
        }
    }

    private static void validateField(BatchTypeBatchField field, Locale clientLocale) throws IllegalArgumentException
    {

        // The flag is lower-cased before comparing with slot 1, so its case does not matter. A
        // required field with a null or empty value fails here, before any parsing. This throw
        // sits outside the try below, so its message is not replaced.
        if (field.required != null &&
             field.required.toLowerCase().equals(strings[1]) &&
             (field.value == null || field.value.length() == 0))
        {
            throw new IllegalArgumentException(strings[10] + field.name + strings[9]);
        }
        // Type checks run only when there is a non-empty value and a type name, so an empty
        // optional field is accepted.
        if (field.value != null && field.value.length() != 0 && field.fieldTypeName != null)
        {
            try
            {
                // Two type names share the date check.
                if (field.fieldTypeName.equals(strings[2]) || field.fieldTypeName.equals(strings[4]))
                {
                    validateDate(field.value, clientLocale);
                }
                else if (field.fieldTypeName.equals(strings[7]) || field.fieldTypeName.equals(strings[6]) || field.fieldTypeName.equals(strings[11]))
                {
                    // The parsed number is discarded because only success matters;
                    // Double.parseDouble also accepts surrounding whitespace, exponents and NaN.
                    Double.parseDouble(field.value);
                }
                else if (field.fieldTypeName.equals(strings[8]))
                {
                    // Float range is checked only by parseFloat's own rules; large values become
                    // infinity rather than failing.
                    Float.parseFloat(field.value);
                }
                else if (field.fieldTypeName.equals(strings[3]))
                {
                    // Tries the locale's currency format, which expects the currency symbol, then
                    // falls back to a plain number. NumberFormat.parse(String) reads from the
                    // start and ignores text after the number, so trailing characters do not fail.
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(clientLocale);
                    try
                    {
                        formatter.parse(field.value);
                    }
                    catch (ParseException pe)
                    {
                        // a plain amount, without the currency symbol
                        NumberFormat.getNumberInstance(clientLocale).parse(field.value);
                    }
                }
            }
            catch (Exception e)
            {
                // Any parse failure is rewrapped with the field name and the offending value,
                // using slots 5 and 12 around them.
                throw new IllegalArgumentException(strings[5] + field.name + strings[12] + field.value);
            }
        }
    }

    /**
     * Parses with the SHORT date style of the given locale, or the JVM default locale when none is
     * given. The ParseException propagates to validateField, which reports it as an invalid value.
     */
    private static void validateDate(String stringDate, Locale clientLocale) throws ParseException
    {
        if (stringDate == null)
            return;
            
        DateFormat formatter = null;
        
        if(clientLocale != null)
            formatter = DateFormat.getDateInstance(DateFormat.SHORT, clientLocale);
        else
            formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        
        // Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
        // into the next year.
        formatter.setLenient(false);
        formatter.parse(stringDate);
    }
}
