package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides shared behavior for all the form fields (both widget and non-widget)
 */
abstract class FormFieldBase extends BasePdfHashtable {
	private static final long serialVersionUID = 1L; 

	public static String TypeField;
	public static String FieldFullNameField;
	public static String RequiredField;
	public static String ReadonlyField;
	public static String ChildrenField;
	public static String ChildIndexField;
	public static String GroupField;

	static {
		TypeField = unmask("");
		FieldFullNameField = unmask("");
		RequiredField = unmask("");
		ReadonlyField = unmask("");
		ChildrenField = unmask("");
		ChildIndexField = unmask("");
		GroupField = unmask("");
	}

	// the key names are stored XOR-masked with a repeating five-value key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected FormFieldBase(PdfForm form, GlobalResources exportResources, FormElement element) {
		if (element.getFieldName() == null) {
			//treat name as an auto-generated name component, compose as if a child
			int siblingCount = 0;
			FormElement parent = element.getParentField();
			if (parent != null) {
				siblingCount = parent.getChildFields().indexOf(element);
			}
			String generatedName = PdfNameGenerator.GenerateName(element.getFieldName(), siblingCount);
			String fullName = (parent != null ? parent.getFieldFullName() + "" : "") + generatedName; 
			put(FieldFullNameField, fullName);
		} else {
			put(FieldFullNameField, element.getFieldFullName());
		}
		
		put(RequiredField, element.getIsFieldRequired());
		put(ReadonlyField, element.getIsFieldReadOnly());
	}

	protected FormFieldBase(HashMap rawHash) {
	}

	public void ImportInto(PdfForm form, FormElement field, GlobalResources exportResources) throws IOException {
		
		if (field != null) {
			AtomicInteger siblingCount = new AtomicInteger();
			String fullName = PdfNameGenerator.StripGeneratedName(getString(FieldFullNameField), siblingCount);
			
			field.setFieldName(fullName);
			// if the field full name is now the same as its parent, set its own
			// name to null, no name
			String parentName = "";
			if (field.getParentField() != null) {
				parentName = field.getParentField().getFieldFullName() + "";
			}
			
			if (parentName.equals(field.getFieldFullName())) {
				// if the field name is equal to the parent name, then this field
				// has no name
				field.setFieldName(null);
			}
	
			field.setIsFieldRequired(getBoolean(RequiredField));
			field.setIsFieldReadOnly(getBoolean(ReadonlyField));

			if (get(ChildrenField) != null) {
				ArrayList childHashTables = (ArrayList) get(ChildrenField);
				int childIndex = 0;

				for (FormElement childField : field.getChildFields()) {
					FormFieldBase childHashTable = com.ixleza.internals.reflection.TypeCast.as(childHashTables.get(childIndex++), FormFieldBase.class);
					
					if (childHashTable != null) {
						try {
							childHashTable.ImportInto(form, childField, exportResources);
						} catch (IOException exception) {
							throw exception;
						}
					}
				}
			}
		}
	}
	
}
