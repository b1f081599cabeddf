package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.ProblemEvent;

import java.util.EventListener;

/**
 * Told of each problem a repair context decides to repair.
 */
public interface ProblemEncounteredListener extends EventListener
{
	/**
	 * Called synchronously, in the order the listeners were added.
	 */
	void problemEncountered(ProblemEvent e);
}
