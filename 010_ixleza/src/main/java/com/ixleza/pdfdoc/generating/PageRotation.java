package com.ixleza.pdfdoc.generating;

/**
 * The rotation of a page (its /Rotate entry), clockwise in degrees.
 */
public enum PageRotation
{
	/**
	 * Only these four quarter turns exist; getValue returns degrees, e.g. 270 for ROTATE_270.
	 */
	NONE(0),
	ROTATE_90(90),
	ROTATE_180(180),
	ROTATE_270(270);

	private final int value;

	private PageRotation(int value)
	{
		this.value = value;
	}

	/**
	 * @return the rotation in degrees.
	 */
	public int getValue()
	{
		return value;
	}
}
