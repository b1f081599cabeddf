/*
 * Converts a PDF widget annotation into a keyed table of its geometry, page rotation, colors, text
 * appearance, border, hidden and locked flags and JavaScript value-changing code, and writes such
 * a table back onto an annotation. A table is filled either from a live annotation, by the
 * annotation constructor, or from parsed JSON, by the raw-hash constructor, which passes each
 * entry through ImportDictionaryEntry so that text and border entries become nested hashtables.
 * ImportInto first lets the base class apply name, required, read-only and child data, then
 * applies the widget keys. The key names are static strings shared by every instance.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides shared behavior for the widget form fields
 */
abstract class WidgetFieldBase extends FormFieldBase {
	private static final long serialVersionUID = 1L; 
	public static String LeftField = "";
	public static String TopField = "";
	public static String WidthField;
	public static String HeightField;
	public static String ColorField;
	public static String CmykColorField;
	public static String BackgroundColorField;
	public static String CmykBackgroundColorField;
	public static String TextField;
	public static String BorderField;
	public static String HiddenField;
	public static String LockedField;
	public static String RotationField;
	public static String EventsField;
	public static String OnValueChangeField;

	static {
		WidthField = unmask("");
		HeightField = unmask("");
		ColorField = unmask("");
		CmykColorField = unmask("");
		BackgroundColorField = unmask("");
		CmykBackgroundColorField = unmask("");
		TextField = unmask("");
		BorderField = unmask("");
		HiddenField = unmask("");
		LockedField = unmask("");
		RotationField = unmask("");
		EventsField = unmask("");
		OnValueChangeField = unmask("");
	}

	// the key names are stored XOR-masked with a repeating five-value key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Removes whitespace outside single- or double-quoted runs, so stored script code is compact
	 * while string literals keep their spaces; for example x = "a b" becomes x="a b".
	 */
	private String stripUnquotedWhitespace(String value) {
		StringBuilder stringBuilder = new StringBuilder(value);
		Boolean inApostrophe = false,
				inQuote = false;
		
		// Walking from the end lets delete(i, i + 1) drop a character without shifting the
		// positions still to be visited.
		for (int i = stringBuilder.length() - 1; i >= 0; i--) {
			if (stringBuilder.charAt(i) == '"') {
				// A quote preceded by a backslash is escaped and leaves the quoted state
				// unchanged.
				if (i == 0 || stringBuilder.charAt(i-1) != '\\') {
					inQuote = !inQuote;
				}
			} else if (stringBuilder.charAt(i) == '\'') {
				if (i == 0 || stringBuilder.charAt(i-1) != '\\') {
					inApostrophe = !inApostrophe;
				}
			} else {
				if (!inApostrophe && !inQuote && Character.isWhitespace(stringBuilder.charAt(i))) {
					stringBuilder.delete(i, i + 1);
				}
			}
		}
		
		return stringBuilder.toString();
	}

	protected WidgetFieldBase(PdfForm form, GlobalResources exportResources, BaseWidgetAnnotation annotation) {
		super(form, exportResources, annotation);
		
		// The stored geometry comes from GetRectangleForResolution, while the text appearance
		// below is built from annotation.getBounds().
		Rectangle2D bounds = GetRectangleForResolution(annotation);
		this.put(LeftField, bounds.getMinX());
		this.put(TopField, bounds.getMinY());
		this.put(WidthField, bounds.getWidth());
		this.put(HeightField, bounds.getHeight());
		this.put(RotationField, annotation.getParentPage().getRotation().getValue());
		this.put(ColorField, ColorToString(annotation.getColor ()));
		// The CMYK form is stored beside the generic color string so ImportInto can pick whichever
		// matches the target annotation's color class.
		PdfCmykColor cmykColor = com.ixleza.internals.reflection.TypeCast.as(annotation.getColor() , PdfCmykColor.class);
		this.put(CmykColorField, CmykColorToString(cmykColor));
		this.put(BackgroundColorField, ColorToString(annotation.getBackgroundColor ()));
		PdfCmykColor cmykBackgroundColor = com.ixleza.internals.reflection.TypeCast.as(annotation.getBackgroundColor() , PdfCmykColor.class);
		this.put(CmykBackgroundColorField, CmykColorToString(cmykBackgroundColor));
		// Built from the annotation's own appearance, the form-wide default, the bounds and the
		// exported font set.
		PdfTextAppearanceHashtable textAppearance = new PdfTextAppearanceHashtable(annotation.getDefaultTextAppearance(), 
																				form.getDefaultAppearance(),
																				annotation.getBounds(),
																				exportResources.getFonts());
		this.put(TextField, textAppearance);
		BorderHashtable border = new BorderHashtable(annotation.getBorderColor(), annotation.getBorderStyle(), annotation.getBorder());
		this.put(BorderField, border);
		this.put(HiddenField, annotation.getHidden());
		this.put(LockedField, annotation.getLocked());
		
		// collect the code of the JavaScript value-changing actions
		ArrayList onValueChangingEventList = new ArrayList();
		// Action types other than JavaScript are skipped; the kept code stays in its original
		// order.
		for (int eventIndex = 0; eventIndex < annotation.getAdditionalActions().getOnFieldValueChanging().size(); eventIndex++) {
			if (annotation.getAdditionalActions()
					.getOnFieldValueChanging().get(
							eventIndex).getActionType() == PdfActionType.JAVA_SCRIPT) {
				// a JavaScript action, keep its code without unquoted whitespace
				PdfJavaScriptAction action = (PdfJavaScriptAction) annotation.getAdditionalActions().getOnFieldValueChanging().get(eventIndex);
				onValueChangingEventList.add(stripUnquotedWhitespace (action.getCode ()));
			}
		}
		// The events key is written only when at least one JavaScript action was found, so a table
		// without it means no such actions.
		if ( onValueChangingEventList.size() > 0) {
			Hashtable eventHashtable = new Hashtable();
			eventHashtable.put(OnValueChangeField, onValueChangingEventList);
			this.put(EventsField, eventHashtable);
		}
	}

	protected WidgetFieldBase(HashMap rawHash) {
		super(rawHash);
		
		// Every key must be a String or the cast throws ClassCastException; ImportDictionaryEntry
		// is overridable and is called here during construction.
		for (Object objKey : rawHash.keySet()) {
			String key = (String) objKey;
			ImportDictionaryEntry(new DictionaryEntry(key, rawHash.get(key)));
		}
	}

	@Override
	public void ImportInto(PdfForm form, FormElement field,	GlobalResources exportResources) throws IOException {
		// The base class applies the name, required and read-only flags and child fields before
		// any widget data.
		super.ImportInto(form, field, exportResources);
		BaseWidgetAnnotation annotation = com.ixleza.internals.reflection.TypeCast.as(field, BaseWidgetAnnotation.class);

		// A field that is not a widget annotation receives only the base data.
		if (annotation != null) {

			BorderHashtable borderHashtable = (BorderHashtable) get(BorderField);
			try {
				// The border data is written into the annotation's existing border style and
				// border objects; the border color is then set from the hashtable.
				borderHashtable.ImportInto(null, annotation.getBorderStyle(), annotation.getBorder());
			} catch (IOException exception) {
				throw exception;
			}
			
			annotation.setBorderColor(borderHashtable.getBorderColor());
			
			try {
				// getClass() == matches only the exact class, so a null color or a subclass takes
				// the generic branch; an annotation with no color gets StringToColor of the
				// ColorField value.
				if (annotation.getColor() != null && annotation.getColor().getClass() == PdfCmykColor.class) {
					annotation.setColor(StringToCmykColor(getString(CmykColorField)));
				}
				else {
					annotation.setColor(StringToColor(getString(ColorField)));
				}
				if (annotation.getBackgroundColor() != null && annotation.getBackgroundColor().getClass() == PdfCmykColor.class ) {
					annotation.setBackgroundColor(StringToCmykColor(getString(CmykBackgroundColorField)));
				}
				else {
					annotation.setBackgroundColor(StringToColor(getString(BackgroundColorField)));
				}
			} catch (IOException exception) {
				throw exception;
			}
			
			PdfTextAppearanceHashtable textAppearanceHashtable;
	
			textAppearanceHashtable = (PdfTextAppearanceHashtable) get(TextField);
			// The AtomicReference lets the hashtable replace the appearance object; the result is
			// read back and set on the annotation.
			AtomicReference<PdfTextAppearance> textAppearance = new AtomicReference<PdfTextAppearance>(annotation.getDefaultTextAppearance());
			textAppearanceHashtable.ImportInto(textAppearance, exportResources.getFonts());
			annotation.setDefaultTextAppearance(textAppearance.get());
			annotation.setHidden(getBoolean(HiddenField));
			annotation.setLocked(getBoolean(LockedField));

		}
	}
	
	protected void ImportDictionaryEntry(DictionaryEntry item) {
		// Text and border values arrive as JSON objects, and rebuilding them as nested hashtables
		// is what lets ImportInto cast them; any other value type here throws ClassCastException.
		if (TextField.equals(item.Key)) {
			JSON.JsonObject jsonObject = (JSON.JsonObject) item.Value;
			HashMap rawHash = jsonObject.getHashMap();
			put(item.Key, new PdfTextAppearanceHashtable(rawHash));
		} else if (BorderField.equals(item.Key)) {
			JSON.JsonObject jsonObject = (JSON.JsonObject) item.Value;
			put(item.Key, new BorderHashtable(jsonObject.getHashMap()));
		} else {
			// All remaining entries are stored unchanged.
			put(item.Key, item.Value);
		}
	}	
	
}
