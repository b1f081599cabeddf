package com.ixleza.imaging;

/** Receives the progress of a long operation. */
public interface ProgressEventHandler {
	/**
	 * @param sender the object doing the work
	 * @param done the units done so far
	 * @param total the units in all
	 */
	void progress(Object sender, int done, int total);
}
