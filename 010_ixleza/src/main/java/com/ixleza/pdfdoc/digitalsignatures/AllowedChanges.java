package com.ixleza.pdfdoc.digitalsignatures;

/**
 * The changes a certified document allows (the P value of its DocMDP transform).
 */
public enum AllowedChanges
{
	/**
	 * The numbers are the P values; value() returns them, not the ordinal, which is one less
	 * (NO_CHANGES is ordinal 0, value 1).
	 */
	NO_CHANGES(1),
	FORM_FILL_AND_SIGN(2),
	ANNOTATE_FORM_FILL_AND_SIGN(3);

	private final int value;

	private AllowedChanges(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
