package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The bits of a field's Ff entry, in bit order: each constant stands for
 * bit ordinal + 1 (see PdfNameWriter.valueOf).
 */
@AtalaInternal
public enum FieldFlag
{
	/**
	 * Declaration order is bit order: each flag is bit ordinal + 1, so COMB, ordinal 24, is bit
	 * 25.
	 */
	READ_ONLY, REQUIRED, NO_EXPORT,
	RESERVED_4, RESERVED_5, RESERVED_6, RESERVED_7, RESERVED_8, RESERVED_9, RESERVED_10, RESERVED_11, RESERVED_12,
	MULTILINE, PASSWORD, NO_TOGGLE_TO_OFF, RADIO, PUSHBUTTON, COMBO, EDIT, SORT, FILE_SELECT, MULTI_SELECT,
	DO_NOT_SPELL_CHECK, DO_NOT_SCROLL, COMB,
	/** RichText for text fields, RadiosInUnison for radio buttons (the same bit). */
	RICH_TEXT,
	COMMIT_ON_SEL_CHANGE;

	/** Every flag a field may carry: all but the reserved bits. */
	public static EnumSet<FieldFlag> all()
	{
		EnumSet<FieldFlag> flags = EnumSet.allOf(FieldFlag.class);
		// The range is inclusive and removes the nine reserved bits 4 to 12.
		flags.removeAll(EnumSet.range(RESERVED_4, RESERVED_12));
		return flags;
	}
}
