package com.ixleza.pdfdoc.repair;

/**
 * Repair options for a document's structure: name trees, the page tree,
 * the cross-reference table and stream lengths.
 */
public class StructureRepairOptions
{
	/**
	 * All five start enabled, so a new RepairOptions repairs name trees, orphaned pages, the
	 * cross-reference table and stream lengths until a setter turns one off.
	 */
	private boolean repairNameTrees = true;
	private boolean allowPartialNameTrees = true;
	private boolean restoreOrphanedPages = true;
	private boolean rebuildCrossReferenceTable = true;
	private boolean correctInvalidDataStreamLengths = true;

	public boolean getRepairNameTrees()
	{
		return this.repairNameTrees;
	}

	public void setRepairNameTrees(boolean value)
	{
		this.repairNameTrees = value;
	}

	public boolean getAllowPartialNameTrees()
	{
		return this.allowPartialNameTrees;
	}

	public void setAllowPartialNameTrees(boolean value)
	{
		this.allowPartialNameTrees = value;
	}

	public boolean getRestoreOrphanedPages()
	{
		return this.restoreOrphanedPages;
	}

	public void setRestoreOrphanedPages(boolean value)
	{
		this.restoreOrphanedPages = value;
	}

	public boolean getRebuildCrossReferenceTable()
	{
		return this.rebuildCrossReferenceTable;
	}

	public void setRebuildCrossReferenceTable(boolean value)
	{
		this.rebuildCrossReferenceTable = value;
	}

	public boolean getCorrectInvalidDataStreamLengths()
	{
		return this.correctInvalidDataStreamLengths;
	}

	public void setCorrectInvalidDataStreamLengths(boolean value)
	{
		this.correctInvalidDataStreamLengths = value;
	}
}
