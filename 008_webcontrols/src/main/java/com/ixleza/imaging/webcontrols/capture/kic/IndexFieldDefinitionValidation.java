package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IndexFieldDefinitionValidation
{
	private static final String[] decoded;

	static {
		// XOR-decodes the string table
		final String[] gstrs = { "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < gstrs.length; index++) {
			char[] charArray = gstrs[index].toCharArray();
			for (int pos = 0; pos < charArray.length; pos++) {
				charArray[pos] = (char) (charArray[pos]
						^ "\u0003jeK$".charAt(pos % 5));
			}
			gstrs[index] = new String(charArray).intern();
		}
		decoded = gstrs;
	}
	
	public static void validateIndexFields(LinkedHashMap<String, IndexFieldDefinition> indexFields, Locale locale) {
		List<String> keys = new ArrayList<String>(indexFields.keySet());
		String invalidFields = "";
		
		for (int i = 0; i < keys.size(); i++) {
			String keyName = keys.get(i); 
			IndexFieldDefinition indexField = indexFields.get(keyName);

			try {
				IndexFieldDefinitionValidation.validateField(indexField, locale);
			} catch (Exception e) {
				invalidFields += indexField.name + "";
			}
		}
		
		if (invalidFields.length() > 0) {
			invalidFields = invalidFields.substring(0, invalidFields.length() - 1);
			throw new IllegalArgumentException(decoded[11] + invalidFields);
		}
	}
	
	private static void validateField(IndexFieldDefinition indexField, Locale locale) throws IllegalArgumentException {
		try {
			if (indexField.required != null && indexField.required.toLowerCase().equals(decoded[1])) {
				if (indexField.fieldValue == null || indexField.fieldValue.length() == 0) {
					throw new IllegalArgumentException(decoded[7] + indexField.name + decoded[4]);
				}
			}
			if (indexField.fieldValue == null || indexField.fieldValue.length() == 0 || indexField.fieldTypeName == null) {
				return;
			}
			try {
				if (indexField.fieldTypeName.equals(decoded[8]) || indexField.fieldTypeName.equals(decoded[0])) {
					IndexFieldDefinitionValidation.checkDate(indexField.fieldValue, locale);
				} else if (indexField.fieldTypeName.equals(decoded[2])
						|| indexField.fieldTypeName.equals(decoded[6])) {
					Double.parseDouble(indexField.fieldValue);
				} else if (indexField.fieldTypeName.equals(decoded[3])) {
					Float.parseFloat(indexField.fieldValue);
				} else if (indexField.fieldTypeName.equals(decoded[5])) {
					try {
						NumberFormat.getCurrencyInstance(locale).parse(indexField.fieldValue);
					} catch (ParseException pe) {
						// a plain amount, without the currency symbol
						NumberFormat.getNumberInstance(locale).parse(indexField.fieldValue);
					}
				}
				return;
			} catch (Exception e) {
				throw new IllegalArgumentException(decoded[10] + indexField.name + decoded[9] + indexField.fieldValue);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	private static void checkDate(String date, Locale locale) throws ParseException {
		try {
			if (date == null) {
				return;
			}
			DateFormat df = null;
			if (locale != null) {
				df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			} else {
				df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
			}

			df.setLenient(false);
			df.parse(date);
		} catch (ParseException pe) {
			throw pe;
		}
	}
}
