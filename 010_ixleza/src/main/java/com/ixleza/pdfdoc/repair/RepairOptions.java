package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.ProblemEvent;

import java.util.ArrayList;

/**
 * Repair configuration of an opened document: the options per kind of object, the user's selectors, the most
 * severe repair allowed and the listeners told of each repair.
 */
public class RepairOptions
{
	/**
	 * The per-kind options are final and created here, so their getters never return null; callers
	 * change them in place.
	 */
	private final PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
	private final StructureRepairOptions structureOptions = new StructureRepairOptions();
	private final ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
	private ProblemSelector problemSelector;
	private RepairSelector repairSelector;
	/**
	 * Lowering this to MINOR keeps a major problem from being repaired, and so from being
	 * reported.
	 */
	private PdfRepairConsequences.Severity maximumAllowableSeverity = PdfRepairConsequences.Severity.CATASTROPHIC;

	public PropertyRepairOptions getPropertyOptions()
	{
		return this.propertyOptions;
	}

	public StructureRepairOptions getStructureOptions()
	{
		return this.structureOptions;
	}

	public ArrayRepairOptions getArrayOptions()
	{
		return this.arrayOptions;
	}

	/** The user's choice per problem, asked before the options; null for none. */
	public ProblemSelector getProblemSelector()
	{
		return this.problemSelector;
	}

	public void setProblemSelector(ProblemSelector value)
	{
		this.problemSelector = value;
	}

	/** The user's choice per repair, asked before the severity; null for none. */
	public RepairSelector getRepairSelector()
	{
		return this.repairSelector;
	}

	public void setRepairSelector(RepairSelector value)
	{
		this.repairSelector = value;
	}

	/** Problems more severe than this are not repaired. */
	public PdfRepairConsequences.Severity getMaximumAllowableSeverity()
	{
		return this.maximumAllowableSeverity;
	}

	public void setMaximumAllowableSeverity(PdfRepairConsequences.Severity value)
	{
		this.maximumAllowableSeverity = value;
	}

	/**
	 * Kept in the order added; a listener added twice is told twice.
	 */
	private final ArrayList<ProblemEncounteredListener> problemListeners = new ArrayList<ProblemEncounteredListener>();

	public void addProblemEncounteredListener(ProblemEncounteredListener listener)
	{
		// A null listener is accepted here but makes fireProblemEncountered throw
		// NullPointerException.
		this.problemListeners.add(listener);
	}

	/** Tells the listeners of a problem that is being repaired. */
	public void fireProblemEncountered(ProblemEvent e)
	{
		// An exception from one listener stops the rest; adding a listener from inside the loop
		// makes the iterator throw ConcurrentModificationException.
		for (ProblemEncounteredListener listener : this.problemListeners)
		{
			listener.problemEncountered(e);
		}
	}
}
