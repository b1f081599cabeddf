package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** The flags of a choice field (the choice bits of Ff). */
@AtalaInternal
public enum ChoiceFlag
{
	/**
	 * These are only the choice bits. Their ordinals differ from FieldFlag's (COMBO is 0 here, 17
	 * there), so map between the two by name, not by ordinal.
	 */
	COMBO, EDIT, SORT, MULTISELECT, DO_NOT_SPELL_CHECK, COMMIT_ON_SEL_CHANGE
}
