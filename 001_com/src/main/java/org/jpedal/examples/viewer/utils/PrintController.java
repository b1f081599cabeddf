package org.jpedal.examples.viewer.utils;

import org.jpedal.DisplayController;
import org.jpedal.gui.GuiHost;

/*
 * Prints the open document for the viewer
 */
public interface PrintController {

	/**
	 * Asks for the print options and prints the file open in the decoder
	 * @param blacklist printers left out of the choice
	 * @param defaultPrinter the printer chosen at first
	 */
	void print(DisplayController decode_pdf, GuiHost gui, String blacklist, String defaultPrinter);
}
