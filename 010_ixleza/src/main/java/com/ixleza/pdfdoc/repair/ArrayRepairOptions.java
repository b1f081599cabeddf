package com.ixleza.pdfdoc.repair;

/**
 * Repair options for a document's arrays.
 */
public class ArrayRepairOptions
{
	/**
	 * On by default; damaged elements are repaired unless this is turned off.
	 */
	private boolean repairDamagedElements = true;

	public boolean getRepairDamagedElements()
	{
		return this.repairDamagedElements;
	}

	public void setRepairDamagedElements(boolean value)
	{
		this.repairDamagedElements = value;
	}
}
