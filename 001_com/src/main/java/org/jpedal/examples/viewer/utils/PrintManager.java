/*
 * Prints PDF pages through JavaFX printing. print counts an active job, builds the print dialog
 * from the AWT printer list, and hands this object to a daemon PrintThread. The package-level
 * static accessors at the end let that thread read and change the private state: dialog, page
 * range, page mode, cancel flag and printer job. selectPrinter has to set printerJob before
 * printPage runs, because printPage asks that job for its printer. printPage picks the paper, lays
 * out the page, then prints the range once per copy, calling setPageScale for each page.
 */
package org.jpedal.examples.viewer.utils;

import java.util.Iterator;

import javafx.collections.ObservableSet;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterAttributes;
import javafx.print.PrinterJob;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import javax.print.PrintService;

import org.jpedal.DisplayController;
import org.jpedal.PdfPageNode;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.GuiHost;
import org.jpedal.utils.ErrorLogger;
import org.jpedal.examples.viewer.gui.popups.PrintDialog;
import org.jpedal.examples.viewer.gui.popups.PrintOptionsDialog;

/*
 * Used by viewer to do printing
 */
public class PrintManager implements PrintController {

	/**
	 * Shared by every instance: print increments it, finishJob decrements it, and isPrinting tests
	 * it.
	 */
	private static int activeJobs =0;

	/**
	 * default probably page range but can be over-written
	 */
	private int firstPage = 1, lastPage =1;

	/**
	 * default probably odd/even
	 */
	private int pageMode = PrintDialog.ALL_PAGES;

	private boolean finished, cancelled;

	/**
	 * Null until selectPrinter finds a printer whose name matches.
	 */
	private PrinterJob printerJob;

	/**
	 * The static block sets this to true when the class loads, so the false initial value is
	 * replaced before any instance exists.
	 */
	public static boolean loggingEnabled = false;

	/**
	 * Set by print; printPage casts it to PrintOptionsDialog, so it must be that type or a
	 * ClassCastException follows.
	 */
	private PrintDialog popup;

	public int copies = 1;

	public int getCopies() {
		return copies;
	}

	@SuppressWarnings("SameParameterValue")
    @Override
	public void print(final DisplayController decode_pdf, final GuiHost gui, final String selectedPrinter, final String range) {

		final String jobName = decode_pdf.getFileName();

		// Counting the job before the thread starts means isPrinting already reports true while
		// the dialog and thread are being set up.
		activeJobs++;

		// selectedPrinter becomes the findPrinters filter, whose matching printers are left out of
		// the offered list.
		popup = gui.createPrintDialog(findPrinters(selectedPrinter), range);

		final Thread t = new PrintThread(this, jobName, gui);
		// As a daemon, the print thread does not keep the JVM running after the other threads end.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Prints the selected pages
	 */
	private void printPage(final PdfPageNode decode_pdf, final GuiHost gui, final int currentPage) throws Exception {

		//set correct size / scale of page
		decode_pdf.setCurrentPage(currentPage);
		decode_pdf.waitForDecodingToFinish();
		decode_pdf.decodePage(currentPage);

		//Get the printer of the current job
		final Printer printer = printerJob.getPrinter();
		final PrinterAttributes attr = printer.getPrinterAttributes();
		final Iterator<Paper> iter = attr.getSupportedPapers().iterator();

		// Starts from the printer's default paper. pageHeight receives a width and pageWidth a
		// height, and the loop below compares them with paper widths and heights respectively, so
		// each pairing stays consistent.
		Paper currentPaper = printer.getDefaultPageLayout().getPaper();
		double pageHeight = popup.getSelectedPaper().getWidth();
		double pageWidth = popup.getSelectedPaper().getHeight();

        //override is Auto paper size
		if (popup.isAutoPaperSize()) {
			pageHeight = decode_pdf.getPdfPageData().getMediaBoxWidth(currentPage);
			pageWidth = decode_pdf.getPdfPageData().getMediaBoxHeight(currentPage);
		}

		// A candidate replaces the current paper only when it is strictly closer in both
		// dimensions. Example: for a target of 595x842, a current paper of 612x792 (off by 17 and
		// 50) loses to 595x842 (off by 0 and 0). A candidate of 600x700 is rejected, because its
		// height error of 142 is worse.
		while (iter.hasNext()) {
			final Paper p = iter.next();
            try {
                if (Math.abs(pageHeight - p.getWidth()) < Math.abs(pageHeight - currentPaper.getWidth()) && Math.abs(pageWidth - p.getHeight()) < Math.abs(pageWidth - currentPaper.getHeight())) {
                    currentPaper = p;
                }
            } catch (Exception ex) {
                throw ex;
            }
        }

		// The four margins go to createPageLayout in the order left, right, top and bottom.
		float[] margins = ((PrintOptionsDialog) popup).getMargins();

		//Create a page layout
		PageLayout pageLayout = printer.createPageLayout(currentPaper, PageOrientation.PORTRAIT, margins[0], margins[1], margins[2], margins[3]);

        //rotate if page and paper orientation differ
		boolean autoRotate =false;
		try {
			// Rotation is needed when the node and the paper differ in landscape-ness; an 800x600
			// node on 595x842 paper gives true != false, so autoRotate is set.
			if (popup.isAutoRotateAndCenter() && (decode_pdf.getBoundsInParent().getWidth() > decode_pdf.getBoundsInParent().getHeight()) != (currentPaper.getWidth() > currentPaper.getHeight())) {
				autoRotate = true;
			}
        } catch (Exception ex) {
            throw ex;
        }

		double rotateOriginX = 0.0d, rotateOriginY = 0.0d;
		//rotate about the page centre
		if (popup.isAutoRotateAndCenter()) {
			rotateOriginX = (decode_pdf.getBoundsInParent().getWidth() / 2);
			rotateOriginY = (decode_pdf.getBoundsInParent().getHeight() / 2);
		}

		//centre the page on the paper
		try {
		if (popup.isAutoRotateAndCenter()) {
			// Shifts by half the leftover printable space on each axis; a printable width of 500
			// and a node width of 400 moves the page 50 to the right.
			decode_pdf.getTransforms().add(new Translate((pageLayout.getPrintableWidth() - decode_pdf.getBoundsInParent().getWidth()) / 2,
										 (pageLayout.getPrintableHeight() - decode_pdf.getBoundsInParent().getHeight()) / 2));

			if(autoRotate) {
				decode_pdf.getTransforms().add(new Rotate(90, rotateOriginX, rotateOriginY));
			}
		}
		} catch (Exception ex) {
			throw ex;
		}

		//Set page layout
		printerJob.getJobSettings().setPageLayout(pageLayout);

		// The fields themselves are swapped, so the reversed order stays on the instance. A range
		// of 3..7 becomes first 7 and last 3, and the page loop then counts down.
		if(popup.isReversePrinting()){
			final int temp;

			temp = lastPage;
			lastPage = firstPage;
			firstPage = temp;

		}

		if (printerJob != null) {
			// The full page range is printed once per copy requested in the dialog.
			for (int num = popup.getNumberOfCopies(); num > 0; num--) {
				//read user flags and modify pages accordingly
				int i = firstPage;
				try {
					while(true) {
						// The loop stops on reaching lastPage without printing it, and the block
						// after the loop prints that page, so the range is inclusive. For 1..3 the
						// loop prints 1 and 2, then 3 follows. In the mode test, && binds tighter
						// than ||, so each mode is paired with its own parity check.
						if (i == lastPage) {
							break;
						}
						//8 prints all pages, 16 odd pages only, 32 even pages only
						if(pageMode==PrintDialog.ALL_PAGES || pageMode==PrintDialog.ODD_PAGES && i%2==1 || pageMode==PrintDialog.EVEN_PAGES && i%2==0){
							//scale the page
							this.setPageScale(decode_pdf,pageLayout,i);

							//decode the page before printing it
							decode_pdf.setCurrentPage(i);
							decode_pdf.waitForDecodingToFinish();
							decode_pdf.decodePage(i);

							this.printerJob.printPage(decode_pdf);
						}

                        // The step direction must agree with the swap above, or i would move away
                        // from lastPage.
                        if(!popup.isReversePrinting()){
                            i++;
                        }else {
                            i--;
                        }
                    }

					//last page of the range
					if(pageMode==PrintDialog.ALL_PAGES || pageMode==PrintDialog.ODD_PAGES && i%2==1 || pageMode==PrintDialog.EVEN_PAGES && i%2==0){
						this.setPageScale(decode_pdf,pageLayout,i);

						decode_pdf.setCurrentPage(i);
						decode_pdf.waitForDecodingToFinish();
						decode_pdf.decodePage(i);

						this.printerJob.printPage(decode_pdf);
					}
                } catch (Exception ex) {
                    throw ex;
                }
            }

			//close
			printerJob.endJob();
		}
		// The message is looked up through ErrorLogger, using the first stored text as its key.
		try {
            //log for user
            if(!finished && loggingEnabled) {
                gui.showMessageDialog(ErrorLogger.getMessage(messages[0]));
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

	private void setPageScale(final DisplayController decode_pdf, final PageLayout pageLayout, final int currentPage) {
		// Scale factors are printable size divided by crop box size; a printable area of 500x700
		// over a 600x800 crop gives 0.833 and 0.875.
		final double scaleX = pageLayout.getPrintableWidth() / decode_pdf.getPdfPageData().getCropBoxWidth(currentPage);
		final double scaleY = pageLayout.getPrintableHeight() / decode_pdf.getPdfPageData().getCropBoxHeight(currentPage);

        double highestScaling =1;
        final int scaling =this.popup.getPageScaling();

        // Mode 1 fits by the smaller factor, mode 2 does the same but caps it at 1, and any other
        // value keeps 1. For a 300x400 crop in that same area the factors are 1.67 and 1.75: mode
        // 1 gives 1.67 and mode 2 gives 1.
        switch(scaling){

			case 1:
				highestScaling=scaleX;
				if(scaleY<scaleX) {
					highestScaling=scaleY;
				}
			break;

            //never scale the page up
			case 2:
				highestScaling=scaleX;
				if(scaleY<scaleX) {
					highestScaling=scaleY;
				}
                if(highestScaling>1) {
                    highestScaling =1;
                }
			break;

        }
		// Scaling is set per page, so pages of different sizes each get their own fit.
		decode_pdf.setScaling((float)highestScaling,currentPage);
	}

    public static String[] findPrinters(String valid){

        // Names come from the AWT print services, while selectPrinter searches the JavaFX printer
        // list by substring.
        PrintService[] services= java.awt.print.PrinterJob.lookupPrintServices();

        //put the names into an array
        int count=services.length;

        // Sized for every service. With a filter, only the first use slots are filled, and the
        // array is then trimmed to that length.
        String[] names=new String[count];

        //if a filter is given, leave out matching printers
        if(valid!=null){

            int use=0;
            String[] valuesChecked=valid.split("");

            for (PrintService service : services) {

                boolean ok = true;
                String name = service.getName();

                // Depending on a test on each token, a printer is dropped either when its name
                // contains the trimmed token or when it equals the token ignoring case; one hit
                // among all the tokens is enough.
                for (String value : valuesChecked) {
                    if (value.contains("")) {
                        if (name.contains(value.replace("", "").trim())) {
                            ok = false;
                        }
                    } else if (name.equalsIgnoreCase(value.toLowerCase())) {
                        ok = false;
                    }
                }
                if (ok) {
                    names[use] = name;
                        use += 1;
                    }
            }

            //trim
            String[] returnValue =new String[use];
            System.arraycopy(names, 0, returnValue, 0, use);
            names=returnValue;

        }else{
            // With no filter, every service name is returned in lookup order.
            for(int i=0;i<count;i++) {
                names[i] = services[i].getName();
            }
        }

        return names;
    }

    public static boolean isPrinting() {
        return activeJobs >0;
    }

	private void selectPrinter(final String printerName) throws PdfException {
		//select the printer we want
		final ObservableSet<Printer> printers=Printer.getAllPrinters();

		boolean found=false;
		try {
            // The loop stops at the first printer whose name contains printerName, so "Office"
            // matches the first of "Office 1" and "Office 2".
            for (Iterator<Printer> i = printers.iterator(); i.hasNext() && !found; ) {
                final Printer next = i.next();
                if (next != null && next.getName().contains(printerName)) {
                    printerJob = PrinterJob.createPrinterJob(next);

                    found = true;
                }
            }

            // With no match, printerJob keeps whatever value it held before.
            if (!found) {
                throw new PdfException(messages[1] + printerName);
            }
        } catch (PdfException ex) {
            throw ex;
        }
    }

	private static final String[] messages;

	//decodes the stored message texts
	static {
		// Decoded with the same five-position XOR scheme as PopupStubs, but with its own keys.
		String[] encoded = { "", "" };
		messages = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 24;
						break;
					case 1:
						key = 39;
						break;
					case 2:
						key = 92;
						break;
					case 3:
						key = 68;
						break;
					default:
						key = 7;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			messages[n] = new String(chars).intern();
		}
		loggingEnabled = true;
	}

	/**
	 * These package-level helpers give the print thread access to private members; each setter
	 * returns the value it assigned.
	 */
	static PrintDialog getPopup(org.jpedal.examples.viewer.utils.PrintManager printManager) {
		return printManager.popup;
	}

	static void selectPrinterFor(org.jpedal.examples.viewer.utils.PrintManager printManager, String printerName) throws PdfException {
		printManager.selectPrinter(printerName);
	}

	static int setPageMode(org.jpedal.examples.viewer.utils.PrintManager printManager, int i) {
		return printManager.pageMode = i;
	}

	static boolean setCancelled(org.jpedal.examples.viewer.utils.PrintManager printManager, boolean cancelled) {
		return printManager.cancelled = cancelled;
	}

	static boolean isCancelled(org.jpedal.examples.viewer.utils.PrintManager printManager) {
		return printManager.cancelled;
	}

	static int setFirstPage(org.jpedal.examples.viewer.utils.PrintManager printManager, int i) {
		return printManager.firstPage = i;
	}

	static int getFirstPage(org.jpedal.examples.viewer.utils.PrintManager printManager) {
		return printManager.firstPage;
	}

	static int setLastPage(org.jpedal.examples.viewer.utils.PrintManager printManager, int lastPage) {
		return printManager.lastPage = lastPage;
	}

	static PrinterJob getPrinterJob(org.jpedal.examples.viewer.utils.PrintManager printManager) {
		return printManager.printerJob;
	}

	static void printPageOf(org.jpedal.examples.viewer.utils.PrintManager printManager, PdfPageNode decode_pdf, GuiHost gui, int currentPage) throws Exception {
		printManager.printPage(decode_pdf, gui, currentPage);
	}

	static int finishJob() {
		// The post-decrement returns the count before it drops, so a count of 1 returns 1 and
		// leaves the field at 0.
		return activeJobs--;
	}

}
