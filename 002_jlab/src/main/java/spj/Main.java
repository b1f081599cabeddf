/*
 * Shows a PDF in two side-by-side panels. The left panel renders the input page and overlays crop
 * boxes, which it finds by scanning the rendered pixels for stretches of unchanged tone. The right
 * panel shows the produced file. Buttons, the checkbox and the page fields all report to
 * actionPerformed, which moves both panels together through the input panel's i2o and o2i maps.
 * Cut & Merge runs SplitMerge.split on a worker thread, then hands output loading back to the
 * event thread. Per-page bounds live in the input panel's PageBound array; index 0 holds template
 * top and bottom values set by right-button drags, and pages start at 1.
 */
package spj;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import jlab.graphics.DImage;

/**
 * This class represents the graphical user interface of the cut2col program:
 * automatic cropping of two-column PDF pages (cut and merge)
 */

public class Main implements ActionListener {
	/**
	 * mouseMoved and mouseExited pick one of these for the frame, and setEnabled switches between
	 * the normal and wait cursors.
	 */
	private static Cursor cursorNormal = new Cursor(Cursor.DEFAULT_CURSOR);
	private static Cursor cursorWait = new Cursor(Cursor.WAIT_CURSOR);
	private static Cursor cursorHand = new Cursor(Cursor.HAND_CURSOR);
	private static Cursor cursorResizeNorth = new Cursor(Cursor.N_RESIZE_CURSOR);
	private static Cursor cursorResizeSouth = new Cursor(Cursor.S_RESIZE_CURSOR);
	private static Cursor cursorResizeEast = new Cursor(Cursor.E_RESIZE_CURSOR);
	private static Cursor cursorResizeWest = new Cursor(Cursor.W_RESIZE_CURSOR);

	/**
	 * An alpha of 64 out of 255 keeps the page visible under the left (green) and right (blue)
	 * column boxes.
	 */
	private static Color BLUE = new Color(0, 0, 255, 64);
	private static Color GREEN = new Color(0, 255, 0, 64);

	/**
	 * Formats the red frame's width/height ratio with at most two decimals, e.g. 0.7071 as 0.71.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

	private static BasicStroke stroke = new BasicStroke(2.0f);

	/**
	 * Passed to SplitMerge.split. paint and adjustBound also truncate it to whole pixels as the
	 * overlap between the upper and lower halves of a column.
	 */
	private static double topBottomOverlap = 7.086614173228346;

	private static Font font = new Font("Tahoma", Font.PLAIN, 16);
	private static Font bigFont = new Font("Tahoma", Font.BOLD, 20);
	/**
	 * Set once in main; cutNmerge hands this instance to SplitMerge.split.
	 */
	private static Main main;

	private JFrame frame = null;

	private JButton btnLoad, btnReframe, btnCutMerge, btnInPrev, btnInNext, btnOutPrev, btnOutNext;
	private File inFile;

	private JTextField txtInPageNumber;
	private JTextField txtOutPageNumber;

	private JLabel lblInNumPages;
	private JLabel lblOutNumPages;

	private JTextField txtMessageT;
	private JTextField txtMessageB;

	private JCheckBox cbOneCol;

	PDFPanel inPdfPanel;
	PDFPanel outPdfPanel;
	JProgressBar pbar;
	int progress; // used for progress bar
	JButton btnCancel;
	boolean isCancelled;

	/**
	 * The application entry point
	 */
	public static void main(String[] args) throws Exception {
		// The static reference is assigned before init so that later code can pass it on.
		main = new Main();
		main.init();
	}

	/**
	 * Builds the frame: status fields at top and bottom, and a one-row, two-cell grid with the
	 * input panel and its controls on the left and the output panel on the right. Cut & Merge and
	 * Cancel start disabled; loadInFile enables Cut & Merge once a file has pages.
	 */
	private void init() throws Exception {
		try {
			// On failure the default look and feel stays in use.
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			// couldn't set the look and feel, so no worries
		}

		frame = new JFrame("cut2col (v 0.31) : J.Sample");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 2));
		frame.add(panel, BorderLayout.CENTER);

		txtMessageT = new JTextField("Click the Open PDF button.");
		txtMessageT.setFont(font);
		txtMessageT.setEditable(false);
		frame.add(txtMessageT, BorderLayout.NORTH);

		txtMessageB = new JTextField("http://www.pages.example/~jsample");
		txtMessageB.setEditable(false);
		frame.add(txtMessageB, BorderLayout.SOUTH);

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());

		JPanel rghtPanel = new JPanel();
		rghtPanel.setLayout(new BorderLayout());

		panel.add(leftPanel);
		panel.add(rghtPanel);

		// Only the input panel, built with true, gets mouse listeners and draws crop boxes.
		inPdfPanel = new PDFPanel(true);
		outPdfPanel = new PDFPanel(false);

		leftPanel.add(inPdfPanel, BorderLayout.CENTER);
		rghtPanel.add(outPdfPanel, BorderLayout.CENTER);

		// ADD ui components ------------------------------------------------

		JPanel leftUpper = new JPanel();
		leftUpper.setLayout(new FlowLayout());

		btnLoad = new JButton("Open PDF");
		btnLoad.addActionListener(this);
		leftUpper.add(btnLoad);

		cbOneCol = new JCheckBox("1-col doc.");
		cbOneCol.addActionListener(this);
		leftUpper.add(cbOneCol);

		btnReframe = new JButton("Reframe this page");
		btnReframe.addActionListener(this);
		leftUpper.add(btnReframe);

		leftPanel.add(leftUpper, BorderLayout.NORTH);

		JPanel leftLower = new JPanel();

		btnInPrev = new JButton("<");
		btnInPrev.addActionListener(this);

		btnInNext = new JButton(">");
		btnInNext.addActionListener(this);

		leftLower.add(btnInPrev);

		txtInPageNumber = new JTextField(3);
		// Pressing Enter in the field fires an action event, which actionPerformed turns into a
		// page jump.
		txtInPageNumber.addActionListener(this);

		lblInNumPages = new JLabel();

		leftLower.add(txtInPageNumber);
		leftLower.add(lblInNumPages);
		leftLower.add(btnInNext);

		leftPanel.add(leftLower, BorderLayout.SOUTH);

		JPanel rghtUpper = new JPanel();
		rghtUpper.setLayout(new FlowLayout());

		btnCutMerge = new JButton("Cut & Merge");
		btnCutMerge.setEnabled(false);
		btnCutMerge.addActionListener(this);
		rghtUpper.add(btnCutMerge);

		pbar = new JProgressBar();
		pbar.setMinimum(1);

		btnCancel = new JButton("Cancel");
		btnCancel.setEnabled(false);
		btnCancel.addActionListener(this);

		rghtUpper.add(pbar);
		rghtUpper.add(btnCancel);

		rghtPanel.add(rghtUpper, BorderLayout.NORTH);

		JPanel rghtLower = new JPanel();

		btnOutPrev = new JButton("<");
		btnOutPrev.addActionListener(this);

		btnOutNext = new JButton(">");
		btnOutNext.addActionListener(this);

		rghtLower.add(btnOutPrev);

		txtOutPageNumber = new JTextField(3);
		txtOutPageNumber.addActionListener(this);

		lblOutNumPages = new JLabel();

		rghtLower.add(txtOutPageNumber);
		rghtLower.add(lblOutNumPages);
		rghtLower.add(btnOutNext);

		rghtPanel.add(rghtLower, BorderLayout.SOUTH);

		// pack lays out the components at their preferred sizes, then setSize fixes the window at
		// 800 by 600.
		frame.pack();
		frame.setSize(800, 600);
		frame.setVisible(true);
		frame.repaint();
	}

	/**
	 * Locks or unlocks navigation and actions, switching the frame cursor to wait while locked.
	 * Cut & Merge is included, so a caller that needs it off must disable it again afterwards.
	 */
	public void setEnabled(boolean enabled) {
		btnLoad.setEnabled(enabled);
		btnReframe.setEnabled(enabled);
		btnCutMerge.setEnabled(enabled);

		btnInPrev.setEnabled(enabled);
		btnInNext.setEnabled(enabled);
		btnOutPrev.setEnabled(enabled);
		btnOutNext.setEnabled(enabled);

		txtInPageNumber.setEnabled(enabled);
		txtOutPageNumber.setEnabled(enabled);
		cbOneCol.setEnabled(enabled);

		frame.setCursor(enabled ? cursorNormal : cursorWait);
	}

	/**
	 * Returns the lowercase text after the last dot, e.g. "A.PDF" gives "pdf". It returns null
	 * when there is no dot, when the dot is the first character (".pdf") or when it is the last
	 * ("a.").
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Integer.MIN_VALUE marks unparsable input; showInPage and showOutPage ignore it, so typing
	 * "abc" changes nothing.
	 */
	private int string2Int(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return Integer.MIN_VALUE;
		}
	}

	// In all following functions that control page number, the array index
	// used is 1-based

	void showInPage(int pi) { // show input page

		// Does nothing before a file is loaded or on bad input. Resetting subPage makes the red
		// frame mark the upper-left quarter.
		if (pi != Integer.MIN_VALUE && inPdfPanel.pdfFile != null) {
			inPdfPanel.subPage = 0;
			pi = inPdfPanel.showPage(pi); // the input pi is guaranteed to be within bound by the PDFPanel.showPage() routine

			// Keys are clamped input page numbers. When there is no entry for this page, the
			// output side is left as it is.
			Integer pout = (Integer) inPdfPanel.i2o.get(pi);

			if (pout != null) {
				// showPage may clamp again, so the field shows the page actually displayed.
				int po = outPdfPanel.showPage(pout);
				txtOutPageNumber.setText("" + po);
			}

			txtInPageNumber.setText("" + pi);
		}
	}

	void showOutPage(int po) { // show output page
		if (po != Integer.MIN_VALUE && outPdfPanel.pdfFile != null) {
			po = outPdfPanel.showPage(po); // the input po is guaranteed to be within bound by the PDFPanel.showPage() routine

			// Each value is {input page, sub-page}; the sub-page selects which quarter the red
			// frame marks on the input page.
			int[] pin = (int[]) inPdfPanel.o2i.get(po);

			if (pin != null) {
				// subPage is set before showPage because showPage repaints and paint reads it.
				inPdfPanel.subPage = pin[1];
				inPdfPanel.showPage(pin[0]);
				txtInPageNumber.setText("" + pin[0]);
			}

			txtOutPageNumber.setText("" + po);
		}
	}

	/**
	 * A zero ll makes showPage treat the page's bounds as unset and run detection again. The pb[0]
	 * template and the two threshold margins still apply.
	 */
	private void reframeCurrentPage() {
		// force the bounds of the current input page to be recomputed

		inPdfPanel.pb[inPdfPanel.pn].ll = 0.0;
		inPdfPanel.showPage(inPdfPanel.pn);
	}
	/**
	 * Respond to buttons clicked
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatches by event source. Only Cut & Merge leaves the event thread.
		if (e.getSource() == btnCancel) {
			isCancelled = true;
		} else if (e.getSource() == btnReframe) {
			reframeCurrentPage();
		} else if (e.getSource() == cbOneCol) {
			// setOneColumn clears the bounds of pages 1..n and reframes the current page;
			// showInPage then redraws it and syncs the output side.
			inPdfPanel.setOneColumn(cbOneCol.isSelected());
			showInPage(inPdfPanel.pn);
		} else if (e.getSource() == txtInPageNumber) {
			showInPage(string2Int(txtInPageNumber.getText()));
		} else if (e.getSource() == txtOutPageNumber) {
			showOutPage(string2Int(txtOutPageNumber.getText()));
		} else if (e.getSource() == btnInPrev) {
			// showPage clamps steps past either end, so "<" on page 1 stays on page 1.
			showInPage(inPdfPanel.getCurrentPageNumber() - 1);
		} else if (e.getSource() == btnInNext) {
			showInPage(inPdfPanel.getCurrentPageNumber() + 1);
		} else if (e.getSource() == btnOutPrev) {
			showOutPage(outPdfPanel.getCurrentPageNumber() - 1);
		} else if (e.getSource() == btnOutNext) {
			showOutPage(outPdfPanel.getCurrentPageNumber() + 1);
		} else if (e.getSource() == btnLoad) {
			loadInFile();
		} else if (e.getSource() == btnCutMerge) {
			// The split runs off the event thread so the window keeps repainting; cutNmerge posts
			// its Swing updates back with invokeLater.
			Thread t = new Thread() {
					public void run() {
						cutNmerge();
					}
				};
			t.start();
		}
	}

	private void loadInFile() { // load a file to process
		JFileChooser fc;

		// Opens at the previously chosen file when there is one.
		if (inFile == null) {
			fc = new JFileChooser();
		} else {
			fc = new JFileChooser(inFile);
		}

		FileNameExtensionFilter filter = new FileNameExtensionFilter("PDF only", "pdf");

		fc.setFileFilter(filter);

		int returnVal = fc.showOpenDialog(frame);

		// Cancelling the dialog leaves the current document and both panels unchanged.
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		inFile = fc.getSelectedFile();

		try {
			// The finally block unlocks the controls and then decides Cut & Merge again, because
			// setEnabled(true) alone would always turn it on.
			setEnabled(false);

			// Loads the file, shows page 1 and runs column detection on it.
			inPdfPanel.loadPDF(inFile.toString(), 1);

			btnCutMerge.setEnabled(true);

			txtInPageNumber.setText("1");
			lblInNumPages.setText(" / " + inPdfPanel.getNumPages());

			txtMessageT.setText(
				"Click and drag mouse to adjust crop boxes (use right button to globally change all pages)");

			// Any earlier output came from another file, so the right panel is emptied along with
			// its page fields.
			outPdfPanel.clear();

			txtOutPageNumber.setText("");
			lblOutNumPages.setText("");
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(frame,
				"Error during loading input");
			ex.printStackTrace();
		} finally {
			setEnabled(true);
			// a failed load leaves no pages to cut
			btnCutMerge.setEnabled(inPdfPanel.getNumPages() > 0);
		}

		pbar.setValue(0);
	}

	/**
	 * Both page numbers are read before the split. An output page of -1, meaning no output page
	 * was shown, makes the view return to the same input page instead.
	 */
	private void cutNmerge() { // runs on a worker thread, writes <input>_1col.pdf
		String in = inFile.getPath();
		// The extension, if any, is dropped: "a.pdf" and "a" both give "a_1col.pdf".
		String ext = getExtension(inFile);
		// E.g. "/d/paper.pdf" has extension "pdf", so 4 characters are cut and the result is
		// "/d/paper_1col.pdf".
		String out = in.substring(0, in.length() - (ext == null ? 0 : ext.length() + 1)) + "_1col.pdf";

		try {
			// Locking is posted to the event thread; the split itself runs here, on the worker.
			SwingUtilities.invokeLater(() -> setEnabled(false));

			int savePageOutNo = outPdfPanel.getCurrentPageNumber();
			int currentInPage = inPdfPanel.getCurrentPageNumber();

			// Receives the running Main instance, the input page being viewed and the overlap
			// constant.
			SplitMerge.split(in, out, main, currentInPage, topBottomOverlap);

			// The rest touches Swing, so it runs on the event thread, in this order.
			SwingUtilities.invokeLater(() -> {
				outPdfPanel.loadPDF(out, 1);
				lblOutNumPages.setText(" / " + outPdfPanel.getNumPages());

				if (savePageOutNo == -1) {
					showInPage(currentInPage);
				} else {
					showOutPage(savePageOutNo);
				}

				txtMessageT.setText(">>> The output pdf file was saved at  : " + out);
			});
		} catch (Exception ex) {
			// On failure the output panel keeps its old content, and the dialog is shown on the
			// event thread.
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame,
				"Sorry, mission incomplete !!!"));
			ex.printStackTrace();
			return;
		} finally {
			// This is queued after the success lambda, so the controls unlock only once the output
			// has loaded. The early return in catch still runs this.
			SwingUtilities.invokeLater(() -> setEnabled(true));
		}
	}

	/**
	 * Renders one page of a PDFFile scaled to the panel. On the input side it also detects, stores
	 * and lets the user drag up to two column boxes per page. pb[pn] holds the current page's
	 * bounds in image pixels; pb[0] is a template whose lt and lb, when positive, replace
	 * detection on every page.
	 */
	class PDFPanel extends JPanel implements MouseMotionListener, MouseListener {
		Map i2o = new HashMap(); // input page to output page mapping
		Map o2i = new HashMap(); // output page to input page mapping

		PDFFile pdfFile;
		BufferedImage currentPageImage;

		int pn; // current page number, 1-based
		PageBound[] pb; // for left and right column bounds

		boolean isInPdfFile = false; // set true when the panel is used for displaying input pdf files

		/**
		 * Panel size at the last paint; a change makes paint render the page again and rescale the
		 * bounds.
		 */
		double lastPanelWidth, lastPanelHeight;
		/**
		 * When positive, adjustBound ties box height to the left box's width. At its starting
		 * value of 0 height is left free.
		 */
		double fixedAspectRatio = 0;

		int subPage = 0; // 0 = upper left, 1 = lower left, 2=upper right, 3=lower right

		boolean oneColumnDoc = false;

		int[][] pixmap; // used for detecting two-column documents
		/**
		 * maxRunsY[x] is the smoothed longest run of unchanged tone in column x. The two indexes
		 * record the left and right margin peaks, so mouseReleased can turn a right-button drag
		 * into a threshold.
		 */
		int[] maxRunsY;
		int maxRunsLLIndex, maxRunsRRIndex;
		double marginLeftThreshold = 0, marginRightThreshold = 0; // sensitivity adjustment for left and right x of each column

		/**
		 * One placeholder PageBound and pn 0 let paint and the mouse handlers index pb[pn] before
		 * any file is loaded.
		 */
		public PDFPanel(boolean isInPdfFile) {
			this.isInPdfFile = isInPdfFile;

			if (isInPdfFile) {
				addMouseMotionListener(this);
				addMouseListener(this);
			}

			pb = new PageBound[1];
			pb[0] = new PageBound();

			pn = 0;
		}

		public void loadPDF(String fn, int pageNo) {
			pdfFile = new PDFFile(fn);

			pb = new PageBound[pdfFile.getNumPages() + 1]; // plus 1 so that it is one-based

			// clear0 true also resets the pb[0] template and both thresholds, so nothing from a
			// previous file carries over.
			clearPageBounds(true);

			pn = -1; // make the showPage force a refresh (in case pageNo==1)
			showPage(pageNo);
		}

		/**
		 * With clear0 false, the pb[0] template and the thresholds are kept, pages 1..n get new
		 * PageBound objects, and only the current page is reframed right away.
		 */
		private void clearPageBounds(boolean clear0) {
			for (int i = (clear0 ? 0 : 1); i < pb.length; i++) {
				pb[i] = new PageBound();
			}

			if (clear0) {
				marginRightThreshold = 0;
				marginLeftThreshold = 0;
			} else {
				reframeCurrentPage();
			}
		}

		/**
		 * With no file, showPage and getNumPages treat the panel as empty and paint draws nothing.
		 * pb and the maps are kept.
		 */
		public void clear() {
			pdfFile = null;
			currentPageImage = null;
			repaint();
		}

		/**
		 * Re-detects the current page under the new flag. When the flag is set, each entry still
		 * holding a right box then has its left box extended over it. Unchecking only re-detects,
		 * so the current page can return to two columns.
		 */
		public void setOneColumn(boolean oneColumn) {
			oneColumnDoc = oneColumn;

			clearPageBounds(false);

			if (oneColumnDoc) { // move the right to left
				for (int i = 0; i < pb.length; i++) {
					// E.g. rr 700 makes lr 702 and sets rl and rr to -1, the value that
					// oneColumnPage reads as no right box.
					if (pb[i].rr != -1) {
						pb[i].lr = pb[i].rr + 2;
						pb[i].rl = pb[i].rr = -1;
					}
				}
			}
		}

		public int showPage(int p) {

			return showPage(p, true);
		}

		/**
		 * Clamps p to 1..n, e.g. 0 gives 1 and 12 gives 10 on a 10-page file. It renders again
		 * only when the page changes and, on the input side, runs detection when the page's ll is
		 * not positive. Returns the page shown, or p unchanged when no file is loaded.
		 */
		public int showPage(int p, boolean repaint) {

			// Remember if the page number p is less than 1 or larger than max
			// pages, we adjust it so that it falls within a page range
			if (p <= Integer.MIN_VALUE || pdfFile == null) {
				return p;
			}

			int n = pdfFile.getNumPages();
			p = Math.max(1, Math.min(n, p)); // keep the page bet 1 and n

			if (pn != p) {
				pn = p;
				// Rendered at the panel's current size; paint renders again if that size later
				// changes.
				currentPageImage = pdfFile.getImage(p, getWidth(), getHeight());
			}

			if (isInPdfFile && pb[pn].ll <= 0) {
				// compute page bound when uninitialized
				pixmap = inPdfPanel.getPixmap();

				// pixmap is indexed [x][y], so its length is the image width and pixmap[0].length
				// is the height.
				pb[pn].pw = pixmap.length;
				pb[pn].ph = pixmap[0].length;
				// the size these bounds are measured in, so that paint scales them if it renders anew
				pb[pn].lastpw = pb[pn].pw;
				pb[pn].lastph = pb[pn].ph;

				set2ColumnBounds(pixmap);
			}

			if (repaint) {
				repaint();
			}

			return p;
		}

		public int[][] getPixmap() {
			DImage dimg = new DImage(currentPageImage);
			return dimg.getPixmap();
		}

		/**
		 * Finds crop boxes from blank space. Lines are first converted to differences of inverted
		 * grey, so a 0 marks a pixel whose tone is unchanged from the previous one, and maxRun of
		 * 0 measures stretches of unchanged tone. Rows set the top and bottom edges, and columns
		 * between those edges set the four column edges.
		 */
		private void set2ColumnBounds(int[][] p) { // arg is pixmap[x][y]

			// 1. top and bottom bounds ------------------------------------------------------------

			boolean debug = false;

			if (!(pb[0].lt > 0)) { // no template top bound, so detect it on this page
				int maxLen = 0;
				int runLength;

				// Walks down from row 1 while each row's longest unchanged run is at least the
				// previous row's. E.g. blank rows 1..40 and text at row 41 give lt 40, then 38
				// after the 2-pixel margin.
				for (int y = 1; y < p[0].length / 3; y++) { // first one third of the page
					runLength = maxRun(getHLine(p, y), 0, 0, p.length - 1);

					if (runLength < maxLen) {
						break;
					}

					maxLen = runLength;
					pb[pn].lt = y;
				}

				pb[pn].lt = Math.max(1, pb[pn].lt - 2);

				pb[pn].rt = pb[pn].lt;
			} else {
				// to use the values from the template instead
				pb[pn].lt = pb[pn].rt = pb[0].lt;
			}

			if (!(pb[0].lb > 0)) { // value of zero is ignored
				int maxLen = 0, runLength;

				// Mirror walk up from the second-to-last row, stopping above lt + 5. Two pixels of
				// margin are then added below, capped at the last row.
				for (int y = p[0].length - 2; y > pb[pn].lt + 5; y--) { // scan lines from the bottom
					runLength = maxRun(getHLine(p, y), 0, 0, p.length - 1);

					if (runLength < maxLen) {
						break;
					}

					maxLen = runLength;
					pb[pn].lb = y;
				}

				pb[pn].lb = Math.min(p[0].length - 1, (pb[pn].lb) + 2);
				pb[pn].rb = pb[pn].lb;
			} else {
				pb[pn].lb = pb[pn].rb = pb[0].lb;
			}

			// 2. column bounds ------------------------------------------------------------

			// longest blank vertical run of each x between top and bottom bounds
			maxRunsY = new int[p.length];

			int[] runY;
			int x;

			// Column 0 is skipped and stays 0. Values run high in gutters and margins and low
			// through text.
			for (x = 1; x < p.length; x++) {
				runY = getVLine(p, x);
				maxRunsY[x] = maxRun(runY, 0, (int) (pb[pn].lt), (int) (pb[pn].lb));

				if (debug) {
					System.out.print(x + ":" + maxRunsY[x] + ", ");
				}
			}

			// Three-point smoothing so a single column does not decide a peak or an edge on its
			// own.
			maxRunsY = lowpass(maxRunsY);

			if (debug) {
				System.out.println();
			}

			// Left margin peak is the leftmost maximum in the first third. Scanning right from it,
			// ll lands 2 pixels left of where two values in a row fall below the peak by more than
			// marginLeftThreshold of it, which at the default 0 is any drop. With no drop, the
			// edge falls at the end of the third.
			int maxI = maxILeftMost(maxRunsY, 0, p.length / 3);

			int xi = maxI;
			maxRunsLLIndex = maxI;

			// search until cross the center line, (first one third of the page )
			if (debug) {
				System.out.print("LL : ");
			}

			for (xi = maxI; xi < p.length / 3; xi++) {
				if (debug) {
					System.out.print(xi + ":" + maxRunsY[xi] + ", ");
				}

				if (lessThanLR(maxRunsY, xi, maxI, marginLeftThreshold)) {
					// the -2 below has to do with lowpass
					break;
				}
			}

			pb[pn].ll = xi - 2;

			// last one third of the page
			maxI = maxIRightMost(maxRunsY, (p.length * 2) / 3, p.length - 2);
			xi = maxI;
			maxRunsRRIndex = maxI;

			if (debug) {
				System.out.print("\nRR : ");
			}

			for (xi = maxI; xi > (p.length * 2) / 3; xi--) {
				if (debug) {
					System.out.print(xi + ":" + maxRunsY[xi] + ", ");
				}

				if (lessThanRL(maxRunsY, xi, maxI, marginRightThreshold)) {
					break;
				}
			}

			pb[pn].rr = xi + 2;

			// The gutter peak is the maximum nearest the middle of the middle third. Scans outward
			// from it use a fixed 10% drop, placing lr 2 pixels right of the left drop and rl 2
			// pixels left of the right one.
			maxI = maxIMidMost(maxRunsY, p.length / 3, (p.length * 2) / 3);
			xi = maxI;

			if (debug) {
				System.out.print("\nLR : ");
			}

			for (xi = maxI; xi > p.length / 3; xi--) {
				if (debug) {
					System.out.print(xi + ":" + maxRunsY[xi] + ", ");
				}

				if (lessThanRL(maxRunsY, xi, maxI, 0.1)) {
					break;
				}
			}

			if (debug) {
				System.out.print("\nRL : ");
			}

			pb[pn].lr = xi + 2;
			xi = maxI;

			for (xi = maxI; xi < (p.length * 2) / 3; xi++) {
				if (debug) {
					System.out.print(xi + ":" + maxRunsY[xi] + ", ");
				}

				if (lessThanLR(maxRunsY, xi, maxI, 0.1)) {
					break;
				}
			}

			pb[pn].rl = xi - 2;

			//--------------------------------------------------------------------------

			if (debug) {
				System.out.println();
			}

			// Adjustments =================

			int pwidth = (int) (pb[pn].rr - pb[pn].ll);
			// pwidth spans both columns, lw and rw are the column widths, and sep is the gutter.
			// E.g. ll 40, lr 390, rl 410, rr 760 on an 800-pixel width give 720, 350, 350 and 20,
			// which passes every two-column test below.
			int lw = (int) (pb[pn].lr - pb[pn].ll);
			int rw = (int) (pb[pn].rr - pb[pn].rl);
			int sep = (int) (pb[pn].rl - pb[pn].lr);

			// The right box is dropped when the right column is under a tenth of the width. The
			// page is merged into one column when the columns span less than 60% of the width, the
			// gutter exceeds 20% of the wider column, or the widths differ by more than 20% of the
			// wider one.
			if (oneColumnDoc) { // user flag
				setOneColumn(pn);
			}
			else if (rw < (0.1) * p.length) { // right column too narrow
				pb[pn].rl = pb[pn].rr = -1;
			}
			else if ((pwidth < 0.6 * p.length) || (Math.abs(sep) > 0.20 * Math.max(lw, rw)) ||
				(Math.abs(lw - rw) > Math.max(lw, rw) * 0.2)) {
				// a one-column page usually gives a single max peak, so the
				// calculated sep is above 0.2*max(lw,rw)
				setOneColumn(pn);
			}

			// we will guarantee that lb>=lt, irrespective to the previous
			// part
			pb[pn].lb = pb[pn].rb = Math.max(Math.min(p[0].length - 2, pb[pn].lt + p[0].length / 2), pb[pn].lb); // note p.length is width:)

			// lw and rw were measured before the one-column handling above. A narrow left column
			// drops the right box; a narrow right column resets the left box to the whole page.
			double tiny = pb[pn].pw * 0.1;

			if (lw <= tiny) { // left column too narrow
				pb[pn].rl = pb[pn].rr = -1; // user rather the original than clip
			}

			if (rw <= tiny) {
				pb[pn].ll = 1;
				pb[pn].lr = pb[pn].pw - 1;
				pb[pn].lt = 1;
				pb[pn].lb = pb[pn].ph - 1;
			}

			// ----------------------------------------------------------------------

			adjustBound();
		}

		/**
		 * Merges a two-column page: the left box widens to the right box's outer edge plus 2, and
		 * the right box is marked -1. A page whose rr is not positive is left alone.
		 */
		private void setOneColumn(int p) {
			if (pb[p].rr > 0) { // when two-col --> one-col
				pb[p].lr = pb[p].rr + 2;
				pb[p].rl = pb[p].rr = -1;
			}
		}

		/**
		 * Three-point moving average with two-point averages at the ends; e.g. 3, 9, 6 gives 6 in
		 * the middle. Integer division rounds down. Needs at least two entries.
		 */
		private int[] lowpass(int[] d) { // full width, side-end not correct to show minimum

			int n = d.length;
			int n1 = n - 1;
			int[] out = new int[n];

			for (int i = 1; i < n1; i++) {
				out[i] = (d[i - 1] + d[i] + d[i + 1]) / 3;
			}

			out[0] = (d[0] + d[1]) / 2;
			out[n1] = (d[n1 - 1] + d[n1]) / 2;

			return out;
		}

		private boolean lessThan(int a, int b, double e) { // e is sensitivity
			// e.g. (b - a > b*e) at e=1, a needs be less than 0 to get true
			//      (b - a > b*e) at e=0, a needs be less than b to get true
			return b - a > b * e;
		}

		/**
		 * True when d[b] and d[b+1] (only d[b] at the array end) both fall below the peak d[a] by
		 * more than the fraction e, so a single dip does not end a scan. E.g. peak 500, e 0.1: 440
		 * then 430 stops the scan, while 440 then 460 does not.
		 */
		private boolean lessThanLR(int[] d, int b, int a, double e) {
			for (int i = b; (i < b + 2 && i < d.length); i++) {
				if (!lessThan(d[i], d[a], e)) {
					return false;
				}
			}

			return true;
		}

		/**
		 * Mirror of lessThanLR, checking d[b] and d[b-1] (only d[b] at index 0).
		 */
		private boolean lessThanRL(int[] d, int b, int a, double e) {

			for (int i = b; (i > b - 2 && i >= 0); i--) {
				if (!lessThan(d[i], d[a], e)) {
					return false;
				}
			}

			return true;
		}

		/**
		 * Longest run of entries equal to v in d[beg..end], both ends included; the final max
		 * covers a run that reaches end. E.g. v 0 over 0,0,5,0,0,0 gives 3.
		 */
		private int maxRun(int[] d, int v, int beg, int end) { // longest

			int runLength = 0, maxRunLength = 0;
			boolean found = false;

			for (int i = beg; i <= end; i++) {
				if (d[i] == v) {
					found = true;
					runLength++;
				} else {
					if (found) {
						if (runLength > maxRunLength) {
							maxRunLength = runLength;
						}

						found = false;
						runLength = 0;
					}
				}
			}

			return Math.max(runLength, maxRunLength);
		}

		/**
		 * Index of the largest value in d[a..b], both ends included; if all values are equal it
		 * returns a.
		 */
		private int maxILeftMost(int[] d, int a, int b) {
			int maxI = a;

			for (int i = a + 1; i <= b; i++) {
				// the strict comparison keeps the leftmost max
				if (d[i] > d[maxI]) {
					maxI = i;
				}
			}

			return maxI;
		}

		/**
		 * Index of the largest value in d[a..b], scanning down from b; if all values are equal it
		 * returns b.
		 */
		private int maxIRightMost(int[] d, int a, int b) {
			int maxI = b;

			for (int i = b - 1; i >= a; i--) {
				// the strict comparison keeps the rightmost max
				if (d[i] > d[maxI]) {
					maxI = i;
				}
			}

			return maxI;
		}

		/**
		 * Finds the peak nearest the middle of [a,b]. Each half's maximum taken on the side
		 * closest to mid is compared; on equal heights the one nearer mid wins, and the left one
		 * on equal distance. E.g. a 100, b 200, equal peaks at 140 and 170 give 140.
		 */
		private int maxIMidMost(int[] d, int a, int b) {
			int mid = (a + b) / 2;
			int maxR = maxILeftMost(d, mid, b); // going right, not maximum => get mid-most
			int maxL = maxIRightMost(d, a, mid); // going left, not maximum => get mid-most

			if (d[maxR] > d[maxL]) {
				return maxR;
			} else if (d[maxL] > d[maxR]) {
				return maxL;
			} else {
				return ((maxR - mid < mid - maxL) ? maxR : maxL);
			}
		}

		/**
		 * Row y as inverted grey, where white is 0, then differenced so flat areas become 0.
		 */
		private int[] getHLine(int[][] p, int y) { // note that rgb get merged here
			int[] d = new int[p.length];

			for (int x = 0; x < p.length; x++) {
				d[x] = 255 - getGrey(p[x][y]);
			}

			return getDiff(d);
		}

		/**
		 * Column counterpart of getHLine over the full page height.
		 */
		private int[] getVLine(int[][] p, int x) { // note that rgb get merged here
			int[] d = new int[p[0].length];

			for (int y = 0; y < p[0].length; y++) {
				d[y] = 255 - getGrey(p[x][y]); // inverted grey level
			}

			return getDiff(d);
		}

		/**
		 * Plain average of the three channels, e.g. (255, 0, 0) gives 85.
		 */
		private int getGrey(int c) {
			int r = DImage.getR(c);
			int g = DImage.getG(c);
			int b = DImage.getB(c);
			return (r + g + b) / 3;
		}

		/**
		 * dd[0] stays 0, so each line starts with a 0 entry; e.g. 10, 10, 40 gives 0, 0, 30.
		 */
		private int[] getDiff(int[] d) {
			int dd[] = new int[d.length];

			for (int i = 1; i < dd.length; i++) {
				dd[i] = d[i] - d[i - 1];
			}

			return dd;
		}

		/**
		 * Returns -1 when no page image is held, which cutNmerge reads as no output page shown.
		 */
		public int getCurrentPageNumber() {
			if (currentPageImage == null) {
				return -1;
			}

			return pn;
		}

		/**
		 * Returns -1 with no file, which the > 0 test in loadInFile treats as having nothing to
		 * cut.
		 */
		public int getNumPages() {
			if (pdfFile == null) {
				return -1;
			}

			return pdfFile.getNumPages();
		}

		// convert the pixel bounds to margins in the units of pdfPageWidth & pdfPageHeight
		public double getLLMargin(double pdfPageWidth) {
			// E.g. ll 40 on an 800-pixel-wide image and a page width of 612 gives 30.6.
			return (pb[pn].ll * pdfPageWidth) / pb[pn].pw;
		}

		public double getLRMargin(double pdfPageWidth) {
			// Measured from the right edge: lr 390 on 800 pixels gives (800 - 390) * 612 / 800 =
			// 313.65.
			return ((pb[pn].pw - pb[pn].lr) * pdfPageWidth) / pb[pn].pw;
		}

		public double getRLMargin(double pdfPageWidth) {
			return (pb[pn].rl * pdfPageWidth) / pb[pn].pw;
		}

		public double getRRMargin(double pdfPageWidth) {
			return ((pb[pn].pw - pb[pn].rr) * pdfPageWidth) / pb[pn].pw;
		}

		public double getLTMargin(double pdfPageHeight) {
			return (pb[pn].lt * pdfPageHeight) / pb[pn].ph;
		}

		public double getLBMargin(double pdfPageHeight) {
			// Measured up from the bottom edge, like getLRMargin from the right.
			return ((pb[pn].ph - pb[pn].lb) * pdfPageHeight) / pb[pn].ph;
		}

		/**
		 * Rescales a bound measured on an image lastpw wide to the current pw; e.g. 100 goes to
		 * 125 when the width grows from 800 to 1000.
		 */
		private double adjX(double x) {
			return (x * pb[pn].pw) / pb[pn].lastpw;
		}

		private double adjY(double y) {
			return (y * pb[pn].ph) / pb[pn].lastph;
		}

		// SplitMerge holds the panel while it shows and measures a page, and paint waits for it
		public synchronized void paint(Graphics g) {
			super.paint(g);

			if (currentPageImage == null) {
				return;
			}

			int width = getWidth();
			int height = getHeight();

			// reset if resizing is done
			if (lastPanelWidth != width || lastPanelHeight != height) {
				// A resize renders the page again at the new panel size; because pw and ph then
				// change, the bounds are rescaled below.
				currentPageImage = pdfFile.getImage(pn, width, height);
			}

			pb[pn].pw = currentPageImage.getWidth();
			pb[pn].ph = currentPageImage.getHeight();

			// The image is centred in the panel.
			g.drawImage(currentPageImage, (int) (width - pb[pn].pw) / 2, (int) (height - pb[pn].ph) / 2, null);

			if (!isInPdfFile) {
				return; // don't draw bound
			}

			// -------------------------------------------------------------------

			pb[pn].ml = Math.max(0, Math.abs(pb[pn].pw - width)) / 2.0;
			pb[pn].mt = Math.max(0, Math.abs(pb[pn].ph - height)) / 2.0;

			// recalculate drawn bound if scaled
			if (pb[pn].lastpw != 0) {
				if (pb[pn].lastpw != pb[pn].pw ||
					pb[pn].lastph != pb[pn].ph ||
					lastPanelWidth != width ||
					lastPanelHeight != height) {
					pb[pn].ll = adjX(pb[pn].ll);
					pb[pn].lt = adjY(pb[pn].lt);
					pb[pn].lr = adjX(pb[pn].lr);
					pb[pn].lb = adjY(pb[pn].lb);

					pb[pn].rl = adjX(pb[pn].rl);
					pb[pn].rt = adjY(pb[pn].rt);
					pb[pn].rr = adjX(pb[pn].rr);
					pb[pn].rb = adjY(pb[pn].rb);
				}
			}

			// With no drag this only applies fixedAspectRatio, when set; values that fail the
			// sanity checks are left as they are.
			adjustBound();

			g.setColor(GREEN);

			g.fillRect((int) (pb[pn].ml + pb[pn].ll), (int) (pb[pn].mt + pb[pn].lt),
				(int) (pb[pn].lr - pb[pn].ll), (int) (pb[pn].lb - pb[pn].lt));

			// The blue right box is drawn only while the page has one.
			if (!oneColumnPage()) {
				g.setColor(BLUE);
				g.fillRect((int) (pb[pn].ml + pb[pn].rl), (int) (pb[pn].mt + pb[pn].rt),
					(int) (pb[pn].rr - pb[pn].rl), (int) (pb[pn].rb - pb[pn].rt));
			}

			// A left box less than half as wide as it is tall gets a mid-height line, matching the
			// upper and lower sub-pages the red frame can mark.
			if (halfColumn()) {
				g.setColor(Color.BLACK);
				g.drawLine((int) pb[pn].ml, (int) (pb[pn].mt + (pb[pn].lb + pb[pn].lt) / 2),
					(int) (pb[pn].ml + pb[pn].pw), (int) (pb[pn].mt + (pb[pn].lb + pb[pn].lt) / 2));
			}

			int ov = (int) (topBottomOverlap * pb[pn].ph / currentPageImage.getHeight()); // in pixels

			Graphics2D g2 = (Graphics2D) g;

			g2.setStroke(stroke);
			g2.setColor(Color.RED);

			// x,y coordinates / width,height of the detection frame
			int x = 0, y = 0;
			double wdth = pb[pn].lr - pb[pn].ll;
			double hght = pb[pn].lb - pb[pn].lt;

			// Lower quarters start ov pixels above the mid-line so the upper and lower halves
			// overlap by ov; right quarters take the right box's x and width.
			switch (subPage) {
			case 0: // upper left

				x = (int) (pb[pn].ml + pb[pn].ll);
				y = (int) (pb[pn].mt + pb[pn].lt);
				break;

			case 1: // lower left
				x = (int) (pb[pn].ml + pb[pn].ll);
				y = (int) (pb[pn].mt + (pb[pn].lb + pb[pn].lt) / 2 - ov);
				break;

			case 2: // upper right
				x = (int) (pb[pn].ml + pb[pn].rl);
				y = (int) (pb[pn].mt + pb[pn].lt);
				wdth = pb[pn].rr - pb[pn].rl;
				break;

			case 3: // lower right
				x = (int) (pb[pn].ml + pb[pn].rl);
				y = (int) (pb[pn].mt + (pb[pn].lb + pb[pn].lt) / 2 - ov);
				wdth = pb[pn].rr - pb[pn].rl;
				break;
			}

			if (halfColumn()) {
				// E.g. lt 40, lb 1040 and ov 7 give a frame height of 507.
				hght = (pb[pn].lb - pb[pn].lt) / 2.0 + ov;
			}

			g2.drawRect(x, y, (int) wdth, (int) hght);

			// The ratio text is drawn in XOR mode so it contrasts with the page beneath it.
			g.setXORMode(Color.WHITE);

			g.setFont(bigFont);
			// E.g. a frame 350 wide and 507 tall prints 0.69.
			g.drawString(decimalFormat.format(wdth / hght), x + 2, y + 20);

			// save state
			pb[pn].lastpw = pb[pn].pw;
			pb[pn].lastph = pb[pn].ph;

			lastPanelWidth = width;
			lastPanelHeight = height;
		}

		/**
		 * Judged on the left box alone; e.g. 350 wide and 1000 tall gives 0.35, a half column.
		 */
		boolean halfColumn() {
			return ((pb[pn].lr - pb[pn].ll) / (pb[pn].lb - pb[pn].lt)) < 0.5;
		}

		/**
		 * A page counts as one-column when the document flag is set or the right box is marked -1.
		 */
		boolean oneColumnPage() {
			return oneColumnDoc || (pb[pn].rl == -1 || pb[pn].rr == -1);
		}

		/**
		 * -1 while no drag is in progress. Once a drag picks a mode, its hit test keeps returning
		 * true until release, so the pointer may leave the 5-pixel band mid-drag.
		 */
		private int draggingMode = -1;
		private final static int MOVE_LEFT_BOX = 0;
		private final static int MOVE_RIGHT_BOX = 1;
		private final static int RESIZE_LEFT_WEST = 2;
		private final static int RESIZE_RIGHT_WEST = 3;
		private final static int RESIZE_LEFT_EAST = 4;
		private final static int RESIZE_RIGHT_EAST = 5;
		private final static int RESIZE_NORTH = 6;
		private final static int RESIZE_SOUTH = 7;

		private int xPressed;
		private int yPressed;

		/**
		 * Records the press point in image coordinates, plus ll, lr and rr, which mouseReleased
		 * compares with the final edges.
		 */
		public void mousePressed(MouseEvent e) {
			xPressed = e.getX() - (int) pb[pn].ml;
			yPressed = e.getY() - (int) pb[pn].mt;

			pll = pb[pn].ll;
			plr = pb[pn].lr;
			prr = pb[pn].rr;
		}

		// used for tracking change and then propagate to other pages for THIS
		// file
		double pll, plr, prr;

		/**
		 * Only right-button releases spread a change. A top or bottom drag becomes the pb[0]
		 * template, and shrinking an outer edge becomes a threshold; each then clears all page
		 * bounds and reframes the current page. Left-button drags affect only the current page.
		 */
		public void mouseReleased(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				if (draggingMode == RESIZE_NORTH) { // calc top & bottom
					pb[0].lt = pb[0].rt = pb[pn].lt;
					clearPageBounds(false);
				} else if (draggingMode == RESIZE_SOUTH) {
					pb[0].lb = pb[0].rb = pb[pn].lb;
					clearPageBounds(false);
				} else if (draggingMode == RESIZE_LEFT_WEST) {
					if (pb[pn].ll > pll) { // moving ll to the right, i.e. shrinking
						int min = min(maxRunsY, (int) pll, (int) pb[pn].ll);
						// The threshold is how far the lowest value the edge crossed sits below
						// the left peak, as a fraction of it. E.g. peak 500 and minimum 300 give
						// 202/500 = 0.404, so later scans stop only below 298.
						marginLeftThreshold = (maxRunsY[maxRunsLLIndex] - min + 2) / (double) maxRunsY[maxRunsLLIndex];
						clearPageBounds(false);
					}
				} else if (!oneColumnPage() && draggingMode == RESIZE_RIGHT_EAST &&
					pb[pn].rr < prr) {
					int min = min(maxRunsY, (int) pb[pn].rr, (int) prr);
					marginRightThreshold = (maxRunsY[maxRunsRRIndex] - min + 2) / (double) maxRunsY[maxRunsRRIndex];

					clearPageBounds(false);
				}

				// On a one-column page the left box's east edge acts as the right outer edge, so
				// it sets marginRightThreshold against the right peak.
				if (oneColumnPage() && draggingMode == RESIZE_LEFT_EAST &&
					pb[pn].lr < plr) {
					int min = min(maxRunsY, (int) pb[pn].lr, (int) plr);
					marginRightThreshold = (maxRunsY[maxRunsRRIndex] - min + 2) / (double) maxRunsY[maxRunsRRIndex];
					clearPageBounds(false);
				}
			}

			// Ends the drag, so the hit tests go back to judging by position.
			draggingMode = -1;
		}

		// ---------------------------------------------------------------------------

		private int min(int[] d, int a, int b) { // minimum of d[a..b]
			int min = d[a];

			for (int i = a + 1; i <= b; i++) {
				if (d[i] < min) {
					min = d[i];
				}
			}

			return min;
		}

		/**
		 * The pointer left the panel, so the cursor goes back to the default.
		 */
		public void mouseExited(MouseEvent e) {
			frame.setCursor(cursorNormal);
		}

		public void mouseEntered(MouseEvent e) {}

		public void mouseClicked(MouseEvent e) {}

		/**
		 * Applies the step since the previous event, then makes this point the new reference, so
		 * each call adds only that increment.
		 */
		public void mouseDragged(MouseEvent e) {
			int x = e.getX() - (int) pb[pn].ml;
			int y = e.getY() - (int) pb[pn].mt;

			adjustBound(x, y, true);

			xPressed = x;
			yPressed = y;

			repaint();
		}

		public void adjustBound() {
			adjustBound(0, 0, false);
		}

		/**
		 * Works on copies of all eight edges and writes them back only when all sanity checks
		 * pass, so a step that would leave the page or squeeze a box is ignored. The first
		 * matching hit test sets draggingMode: edges before moves, west before east, left box
		 * before right.
		 */
		private void adjustBound(int x, int y, boolean updateMouseEvent) {
			if (currentPageImage == null) {
				return;
			}

			double ll0 = pb[pn].ll, lt0 = pb[pn].lt, lr0 = pb[pn].lr, lb0 = pb[pn].lb;
			double rl0 = pb[pn].rl, rt0 = pb[pn].rt, rr0 = pb[pn].rr, rb0 = pb[pn].rb;

			int dx = x - xPressed;
			int dy = y - yPressed;

			if (updateMouseEvent) {
				if (resizeLeftWest(x, y)) {
					ll0 += dx;
					draggingMode = RESIZE_LEFT_WEST;
				} else if (resizeRightWest(x, y)) {
					rl0 += dx;
					draggingMode = RESIZE_RIGHT_WEST;
				} else if (resizeLeftEast(x, y)) {
					lr0 += dx;
					draggingMode = RESIZE_LEFT_EAST;
				} else if (resizeRightEast(x, y)) {
					rr0 += dx;
					draggingMode = RESIZE_RIGHT_EAST;
				} else if (resizeNorth(x, y)) {
					lt0 += dy;
					rt0 += dy;
					draggingMode = RESIZE_NORTH;
				} else if (resizeSouth(x, y)) {
					lb0 += dy;
					rb0 += dy;
					draggingMode = RESIZE_SOUTH;
				} else if (moveLeftBox(x, y)) {
					ll0 += dx;
					lr0 += dx;
					draggingMode = MOVE_LEFT_BOX;
				} else if (moveRightBox(x, y)) {
					rl0 += dx;
					rr0 += dx;
					draggingMode = MOVE_RIGHT_BOX;
				}
			}

			if (fixedAspectRatio > 0) {
				int ov = (int) (topBottomOverlap * pb[pn].ph / currentPageImage.getHeight()); // in pixels

				// Sets box height so a half column, height/2 + ov, has the fixed ratio. E.g. width
				// 350, ratio 0.7 and ov 7 give lb = lt + 2*(500 - 7) = lt + 986. If that passes
				// the page bottom, the top moves up instead.
				double bb = lt0 + 2 * (((lr0 - ll0) / fixedAspectRatio) - ov);

				if (bb < pb[pn].ph) {
					rb0 = lb0 = bb;
				} else {
					lt0 = rt0 = lb0 - 2 * (((lr0 - ll0) / fixedAspectRatio) - ov);
				}
			}

			// ------------------------------------------------------------------
			// Checking sanity of values

			double tiny = getWidth() * 0.1;

			// The rl0 != -1 tests let a page whose right box is marked -1 pass.
			if (ll0 < 0 ||
				rr0 > pb[pn].pw ||
				lr0 < tiny ||
				(rl0 != -1 && rl0 < tiny) ||
				lt0 < 0 ||
				rt0 < 0 ||
				lr0 > pb[pn].pw ||
				rl0 > pb[pn].pw - tiny ||
				lb0 > pb[pn].ph ||
				rb0 > pb[pn].ph ||
				lr0 - ll0 < tiny ||
				(rl0 != -1 && (rr0 - rl0) < tiny) ||
				lb0 - lt0 < tiny ||
				rb0 - rt0 < tiny) {
				return; // don't resize
			}

			pb[pn].ll = ll0;
			pb[pn].lt = lt0;
			pb[pn].lr = lr0;
			pb[pn].lb = lb0;

			pb[pn].rl = rl0;
			pb[pn].rt = rt0;
			pb[pn].rr = rr0;
			pb[pn].rb = rb0;
		}

		/**
		 * Uses the same hit tests as dragging, so the cursor shows which edge or box a press would
		 * grab.
		 */
		public void mouseMoved(MouseEvent e) {
			int x = e.getX() - (int) pb[pn].ml;
			int y = e.getY() - (int) pb[pn].mt;

			Cursor cursor = cursorNormal;

			if (resizeRightWest(x, y) || resizeLeftWest(x, y)) {
				cursor = cursorResizeWest;
			} else if (resizeRightEast(x, y) || resizeLeftEast(x, y)) {
				cursor = cursorResizeEast;
			} else if (resizeNorth(x, y)) {
				cursor = cursorResizeNorth;
			} else if (resizeSouth(x, y)) {
				cursor = cursorResizeSouth;
			} else if (moveLeftBox(x, y)) {
				cursor = cursorHand;
			} else if (moveRightBox(x, y)) {
				cursor = cursorHand;
			}

			frame.setCursor(cursor);
		}

		// A message to feature writers:
		// surely we can use rl>0 to check for one-column instead of
		// having oneColumnDoc variable, but they are twisted and
		// may be confusing:)

		private boolean resizeLeftWest(int x, int y) {
			// True during a left-west drag, or when idle within 5 pixels of ll and strictly
			// between lt and lb.
			return (draggingMode == RESIZE_LEFT_WEST ||
				(draggingMode < 0 && Math.abs(x - pb[pn].ll) <= 5 && (pb[pn].lt < y && y < pb[pn].lb)));
		}

		private boolean resizeRightWest(int x, int y) {
			// At the gutter both inner edges can be within 5 pixels, so the nearer one wins. E.g.
			// lr 395, rl 405, x 400 is equally far from both and matches neither.
			return (draggingMode == RESIZE_RIGHT_WEST ||
				(draggingMode < 0 && (Math.abs(x - pb[pn].rl) <= 5 && (Math.abs(x - pb[pn].rl) < Math.abs(x - pb[pn].lr))) &&
				(pb[pn].lt < y && y < pb[pn].lb)));
		}

		private boolean resizeLeftEast(int x, int y) {
			return (draggingMode == RESIZE_LEFT_EAST ||
				(draggingMode < 0 && Math.abs(x - pb[pn].lr) <= 5 && (Math.abs(x - pb[pn].lr) < Math.abs(x - pb[pn].rl)) &&
				(pb[pn].lt < y && y < pb[pn].lb)));
		}

		private boolean resizeRightEast(int x, int y) {
			return (draggingMode == RESIZE_RIGHT_EAST ||
				(draggingMode < 0 && Math.abs(x - pb[pn].rr) <= 5 && (pb[pn].lt < y && y < pb[pn].lb)));
		}

		/**
		 * Matches the box interior, leaving a 5-pixel band at each edge for resizing.
		 */
		private boolean moveLeftBox(int x, int y) {
			return (draggingMode == MOVE_LEFT_BOX ||
				(draggingMode < 0 && (pb[pn].ll + 5 < x && x < pb[pn].lr - 5) && pb[pn].lt + 5 < y && y < pb[pn].lb - 5));
		}

		/**
		 * With rl and rr at -1 the range is empty, so a missing right box can never be moved.
		 */
		private boolean moveRightBox(int x, int y) {
			return (draggingMode == MOVE_RIGHT_BOX ||
				(draggingMode < 0 && (pb[pn].rl + 5 < x && x < pb[pn].rr - 5) && (pb[pn].rt + 5 < y && y < pb[pn].rb - 5)));
		}

		/**
		 * Tested against lt only, anywhere across the inside of either box.
		 */
		private boolean resizeNorth(int x, int y) {
			return (draggingMode == RESIZE_NORTH ||
				(draggingMode < 0 && Math.abs(y - pb[pn].lt) <= 5 &&
				((pb[pn].ll + 5 < x && x < pb[pn].lr - 5) || (pb[pn].rl + 5 < x && x < pb[pn].rr - 5))));
		}

		/**
		 * Tested against lb only, anywhere across the inside of either box.
		 */
		private boolean resizeSouth(int x, int y) {
			return (draggingMode == RESIZE_SOUTH ||
				(draggingMode < 0 && Math.abs(y - pb[pn].lb) <= 5 &&
				((pb[pn].ll + 5 < x && x < pb[pn].lr - 5) || (pb[pn].rl + 5 < x && x < pb[pn].rr - 5))));
		}
	}
}
