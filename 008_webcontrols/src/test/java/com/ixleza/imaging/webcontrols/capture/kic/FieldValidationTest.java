package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

// The "required" marker and the type names are hidden strings, left blank: Required="" marks a required field and
// FieldTypeName="" is the first type the code checks, a date (US short dates here).
class FieldValidationTest {

	/**
	 * A batch field with the given name, required marker, type name and value.
	 */
	private static BatchTypeBatchField batch(String name, String required, String type, String value) {
		BatchTypeBatchField f = new BatchTypeBatchField();
		f.name = name;
		f.required = required;
		f.fieldTypeName = type;
		f.value = value;
		return f;
	}

	/**
	 * The same for an index field, whose value is held in fieldValue.
	 */
	private static IndexFieldDefinition index(String name, String required, String type, String value) {
		IndexFieldDefinition f = new IndexFieldDefinition();
		f.name = name;
		f.required = required;
		f.fieldTypeName = type;
		f.fieldValue = value;
		return f;
	}

	@Test
	void batchFieldsThatAreMissingOrNotOfTheirTypeAreNamed() {
		LinkedHashMap<String, BatchTypeBatchField> fields = new LinkedHashMap<String, BatchTypeBatchField>();
		fields.put("a", batch("Ab", "", "Text", ""));
		// Month 13 is no US short date, so Cd fails its type.
		fields.put("b", batch("Cd", null, "", "13/31/99"));
		// Only the blank marker means required, so "no" is optional. 12/31/99 is a valid date.
		fields.put("c", batch("Ef", "no", "", "12/31/99"));
		// A null type is never checked, so "x" passes.
		fields.put("d", batch("Gh", null, null, "x")); // no type, nothing to check
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));
		assertEquals("AbC", e.getMessage()); // names joined with a blank, the last letter cut
		fields.remove("a");
		// 1/2/03 is a valid short date, and with Ab gone no field fails.
		fields.get("b").value = "1/2/03";
		assertDoesNotThrow(() -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));
	}

	@Test
	void indexFieldsAreCheckedTheSameWay() {
		LinkedHashMap<String, IndexFieldDefinition> fields = new LinkedHashMap<String, IndexFieldDefinition>();
		// A required index field fails on a null value as well as an empty one.
		fields.put("a", index("Ab", "", "Text", null));
		fields.put("b", index("Cd", null, "", "12/31/99"));
		fields.put("c", index("Ef", null, null, "x"));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));
		// Only Ab fails. "Ab" with its last letter cut gives "A".
		assertEquals("A", e.getMessage());
		fields.get("a").fieldValue = "y";
		assertDoesNotThrow(() -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US));
	}

	@Test
	void eachFieldValidatesItself() {
		// A required field with a null value fails just as an empty one does.
		assertThrows(IllegalArgumentException.class, () -> batch("Ab", "", "Text", null).Validate());
		assertDoesNotThrow(() -> batch("Ab", null, null, "x").Validate());
		assertThrows(IllegalArgumentException.class, () -> index("Ab", "", "Text", "").Validate());
		assertDoesNotThrow(() -> index("Ab", null, null, "x").Validate());
		// an optional date left empty is valid
		assertDoesNotThrow(() -> batch("Ab", null, "", "").Validate());
		assertDoesNotThrow(() -> index("Ab", null, "", "").Validate());
	}
}
