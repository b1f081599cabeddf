package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfPageNode;
import org.jpedal.examples.viewer.gui.popups.PrintDialog;
import org.jpedal.gui.GuiHost;
import org.jpedal.utils.Log;

/*
 * Waits for the user's choice in the print dialog, then prints the pages chosen
 */
class PrintThread extends Thread {

	private final PrintManager printManager;

	/**
	 * full path of the file, opened again for printing
	 */
	private final String jobPath;

	private final GuiHost gui;

	PrintThread(final PrintManager printManager, final String jobPath, final GuiHost gui) {
		this.printManager = printManager;
		this.jobPath = jobPath;
		this.gui = gui;
	}

	@Override
	public void run() {

		final PdfPageNode page = new PdfPageNode();

		try {
			final PrintDialog popup = PrintManager.getPopup(printManager);
			// Blocks this thread until the dialog closes, so it must not run on the FX thread.
			popup.waitForChoice();

			if (popup.isCancelled()) {
				PrintManager.setCancelled(printManager, true);
			} else {
				PrintManager.selectPrinterFor(printManager, popup.getPrinter());
				PrintManager.setFirstPage(printManager, popup.getFirstPage());
				PrintManager.setLastPage(printManager, popup.getLastPage());
				PrintManager.setPageMode(printManager, popup.getPageMode());

				// The job prints from its own node opened from jobPath, apart from the document on
				// screen.
				page.openFile(jobPath);
				PrintManager.printPageOf(printManager, page, gui, PrintManager.getFirstPage(printManager));
			}
		} catch (final Exception e) {
			if (Log.isEnabled()) {
				Log.write("printing " + jobPath + ": " + e);
			}
			gui.showMessageDialog(e.getMessage());
		} finally {
			// Runs on every path, cancel included, so closeFile is called even when no file was
			// opened, and finishJob always ends the job.
			page.closeFile();
			PrintManager.finishJob();
		}
	}
}
