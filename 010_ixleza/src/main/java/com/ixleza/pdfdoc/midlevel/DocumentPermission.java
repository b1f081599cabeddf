package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.EnumSet;

/**
 * The bits of the P entry of the standard security handler, in bit order:
 * each constant stands for bit ordinal + 1 (see PdfNameWriter.valueOf).
 */
@AtalaInternal
public enum DocumentPermission
{
	/**
	 * Declaration order is bit order, so inserting or moving a constant shifts every later bit.
	 * PRINT, ordinal 2, is bit 3 (value 4).
	 */
	RESERVED_1, RESERVED_2,
	PRINT, MODIFY, COPY, ANNOTATE,
	RESERVED_7, RESERVED_8,
	FILL_FORMS, EXTRACT_FOR_ACCESSIBILITY, ASSEMBLE, PRINT_HIGH_QUALITY,
	RESERVED_13, RESERVED_14, RESERVED_15, RESERVED_16, RESERVED_17, RESERVED_18, RESERVED_19, RESERVED_20,
	RESERVED_21, RESERVED_22, RESERVED_23, RESERVED_24, RESERVED_25, RESERVED_26, RESERVED_27, RESERVED_28,
	RESERVED_29, RESERVED_30, RESERVED_31, RESERVED_32;

	/** Everything permitted. */
	public static EnumSet<DocumentPermission> getDefault()
	{
		// Holds no reserved bits. Those come from getAllReserved().
		return EnumSet.of(PRINT, MODIFY, COPY, ANNOTATE, FILL_FORMS, EXTRACT_FOR_ACCESSIBILITY, ASSEMBLE, PRINT_HIGH_QUALITY);
	}

	/** The reserved bits that must be set (7, 8, 13-32). */
	public static EnumSet<DocumentPermission> getAllReserved()
	{
		// range is inclusive, so bits 13 to 32 are 20 constants. Adding 7 and 8 makes 22.
		EnumSet<DocumentPermission> reserved = EnumSet.range(RESERVED_13, RESERVED_32);
		reserved.add(RESERVED_7);
		reserved.add(RESERVED_8);
		return reserved;
	}
}
