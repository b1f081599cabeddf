package spj;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import jlab.graphics.DImage;

/**
 * cut2col on A4 pages it writes itself: text columns at x 50-280 and 315-545 pt, each given as
 * {left top, left bottom, right top, right bottom} in pt from the page top, then optionally the
 * left edge of the page's crop box and the origin of its media box, which moves the page as a whole.
 */
class CutColumnsTest {
	/**
	 * Optional fifth and sixth entries give the crop box's left edge and the media box origin.
	 */
	static final int[] FULL = { 60, 780, 60, 780 };
	/**
	 * The columns are 270 pt tall and 230 pt wide. The crop box starts at x 30.
	 */
	static final int[] SHORT = { 60, 330, 60, 330, 30 };      // columns wider than half their height
	static final int[] LEFT_LOW = { 460, 780, 60, 780 };      // box 0 (upper left) blank
	static final int[] RIGHT_HIGH = { 60, 780, 60, 380 };     // box 3 (lower right) blank

	@TempDir
	File dir;

	@Test
	void openFindsBothColumnBoxes() throws Exception {
		Main m = main();
		m.inPdfPanel.loadPDF(pdf("in.pdf", FULL), 1);

		PageBound b = m.inPdfPanel.pb[1];
		// A4 is 595 pt wide, and pw is the page width in pixels. The tolerance below is 6 pixels.
		double px = b.pw / 595;                        // pixels per pt
		assertEquals(50 * px, b.ll, 6);
		assertEquals(280 * px, b.lr, 6);
		assertEquals(315 * px, b.rl, 6);
		assertEquals(545 * px, b.rr, 6);
		// The first baseline is at 60 pt with a 9 pt font, so the box top is at 51.
		assertEquals((60 - 9) * px, b.lt, 6);          // one 9 pt line above the first base line
		assertTrue(b.lb > 770 * px && b.lb < 790 * px);
		assertTrue(m.inPdfPanel.halfColumn());
	}

	@Test
	void cutAndMergeWritesOneColumnPerPage() throws Exception {
		Main m = main();
		String in = pdf("in.pdf", FULL, SHORT), out = new File(dir, "in_1col.pdf").getPath();
		m.inPdfPanel.loadPDF(in, 1);
		SplitMerge.split(in, out, m, 1, 7.0866);

		PdfReader r = new PdfReader(out);
		// Page 1 gives each column in two halves (4 pages), and page 2 gives each column whole (2
		// pages).
		assertEquals(6, r.getNumberOfPages());         // 4 half columns, then 2 whole columns
		for (int i = 1; i <= 6; i++) {
			Rectangle crop = r.getCropBox(i);
			assertTrue(crop.getWidth() < 595 / 2.0, "page " + i + " holds one column");
		}
		// The crop box starts about 8 pt left of the column at x 50.
		assertEquals(42, r.getCropBox(1).getLeft(), 6);
		// Output page 3 is the upper right box: 315 - 8 = 307.
		assertEquals(307, r.getCropBox(3).getLeft(), 6);
		assertEquals(42, r.getCropBox(5).getLeft(), 6);     // page 2's own crop box starts at 30
		assertTrue(r.getCropBox(5).getHeight() > r.getCropBox(1).getHeight());
		r.close();
		// o2i gives {input page, box}: output 6 is box 2, the right column, of page 2. i2o gives
		// the first output page of an input page.
		assertArrayEquals(new int[] { 2, 2 }, (int[]) m.inPdfPanel.o2i.get(6));
		assertEquals(5, m.inPdfPanel.i2o.get(2));
	}

	@Test
	void browsesInputAndOutputInStep() throws Exception {
		Main m = main();
		String in = pdf("in.pdf", FULL, SHORT), out = new File(dir, "in_1col.pdf").getPath();
		m.inPdfPanel.loadPDF(in, 1);
		SplitMerge.split(in, out, m, 1, 7.0866);
		m.outPdfPanel.loadPDF(out, 1);

		// Output 3 maps back to page 1, box 2.
		m.showOutPage(3);                              // upper right box of input page 1
		assertEquals("1", text(m, "txtInPageNumber"));
		assertEquals(2, m.inPdfPanel.subPage);
		m.showInPage(2);
		assertEquals("5", text(m, "txtOutPageNumber"));
		// A page past the end shows the last page, 2.
		m.showInPage(99);
		assertEquals("2", text(m, "txtInPageNumber"));

		double rr = m.inPdfPanel.pb[2].rr;
		m.inPdfPanel.setOneColumn(true);               // "1-col doc.": one box over both columns
		assertTrue(m.inPdfPanel.oneColumnPage());
		// The single box reaches 2 pixels past the right column's right edge.
		assertEquals(rr + 2, m.inPdfPanel.pb[2].lr, 1);
	}

	@Test
	void blankBoxesAreSkippedWhereverTheyFall() throws Exception {
		Main m = main();
		String in = pdf("in.pdf", LEFT_LOW, RIGHT_HIGH), out = new File(dir, "in_1col.pdf").getPath();
		m.inPdfPanel.loadPDF(in, 1);
		// showPage measures a page's bounds, so both pages are measured before split runs.
		m.inPdfPanel.showPage(2);                      // bounds of both pages known before the cut
		m.inPdfPanel.showPage(1);
		SplitMerge.split(in, out, m, 1, 7.0866);

		PdfReader r = new PdfReader(out);
		// Each page drops its one blank box: 3 + 3 pages.
		assertEquals(6, r.getNumberOfPages());
		r.close();
		// Box 0 of page 1 is blank, so output 1 is box 1.
		assertArrayEquals(new int[] { 1, 1 }, (int[]) m.inPdfPanel.o2i.get(1));
		// Box 3 of page 2 is blank, so the last output is box 2.
		assertArrayEquals(new int[] { 2, 2 }, (int[]) m.inPdfPanel.o2i.get(6));
	}

	@Test
	void cutFollowsAPageWhoseMediaBoxIsMoved() throws Exception {
		int[][] plain = firstOutputPage("plain.pdf", FULL);
		// The media box and the text move by 100 pt together. Under 1% of the rendered pixels may
		// differ.
		int[][] moved = firstOutputPage("moved.pdf", new int[] { 60, 780, 60, 780, 0, 100 });
		int diff = 0;
		for (int x = 0; x < plain.length; x++)
			for (int y = 0; y < plain[0].length; y++)
				if (plain[x][y] != moved[x][y]) diff++;
		assertTrue(diff < plain.length * plain[0].length / 100, diff + " pixels differ");
	}

	private int[][] firstOutputPage(String name, int[] page) throws Exception {
		Main m = main();
		String in = pdf(name, page), out = in + "_1col.pdf";
		m.inPdfPanel.loadPDF(in, 1);
		SplitMerge.split(in, out, m, 1, 7.0866);
		return new DImage(new PDFFile(out).getImage(1, 200, 400)).getPixmap();
	}

	@Test
	void cutKeepsItsBoxesWhenThePanelIsResizedDuringIt() throws Exception {
		Main m = main();
		List<String> offEdt = new ArrayList<>();
		int[] resizes = { 0 };
		Graphics screen = new BufferedImage(400, 560, BufferedImage.TYPE_INT_RGB).getGraphics();
		m.inPdfPanel = m.new PDFPanel(true) {
			@Override
			public int[][] getPixmap() {
				// Only the first call resizes and repaints, from another thread, while a box is
				// being tested.
				if (resizes[0]-- > 0) { // the window shrinks and repaints while a box is tested
					Thread resize = new Thread(() -> { setSize(300, 420); paint(screen); });
					resize.start();
					// The join is capped at 500 ms so a stuck resize cannot hang the test.
					try { resize.join(500); } catch (InterruptedException e) { }
				}
				return super.getPixmap();
			}
		};
		m.btnCancel = new JButton() {
			@Override
			public void setEnabled(boolean b) {
				// Any change made off the event dispatch thread is recorded; none are expected.
				if (!SwingUtilities.isEventDispatchThread()) offEdt.add("btnCancel " + b);
				super.setEnabled(b);
			}
		};
		m.inPdfPanel.setSize(400, 560);
		String in = pdf("in.pdf", LEFT_LOW, LEFT_LOW), out = new File(dir, "in_1col.pdf").getPath();
		m.inPdfPanel.loadPDF(in, 1);
		m.inPdfPanel.showPage(2);                      // both pages measured at 400 x 560, then cut at 300 x 420
		m.inPdfPanel.showPage(1);
		resizes[0] = 1;
		// The second run must give the same crop boxes from the bounds left after the resize.
		for (int run = 1; run <= 2; run++) {           // the second cut uses the bounds the resize left
			SplitMerge.split(in, out, m, 1, 7.0866);
			PdfReader r = new PdfReader(out);
			// LEFT_LOW on both pages leaves box 0 blank each time: 3 + 3 pages.
			assertEquals(6, r.getNumberOfPages(), "run " + run);     // box 0 of each page is blank
			assertEquals(42, r.getCropBox(1).getLeft(), 6, "run " + run);
			// Output 1 is box 1 (left column) and output 2 is box 2 (right column) of page 1.
			assertEquals(307, r.getCropBox(2).getLeft(), 6, "run " + run);
			r.close();
		}
		assertEquals(List.of(), offEdt);
	}

	@Test
	void cutAndMergeKeepsAnInputNameWithoutExtension() throws Exception {
		// This builds a real frame, so it needs a display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		Main m = new Main();
		call(m, "init");
		// An input with no extension still gets "_1col.pdf" appended.
		String in = pdf("scan", FULL);
		set(m, "inFile", new File(in));
		set(m, "main", m);
		SwingUtilities.invokeAndWait(() -> m.inPdfPanel.loadPDF(in, 1));
		call(m, "cutNmerge");
		// An empty task waits until the events queued before it have run.
		SwingUtilities.invokeAndWait(() -> { });
		((JFrame) get(m, "frame")).dispose();

		assertTrue(new File(dir, "scan_1col.pdf").isFile());
	}

	private static void call(Main m, String name) throws Exception {
		Method c = Main.class.getDeclaredMethod(name);
		c.setAccessible(true);
		c.invoke(m);
	}

	private Main main() throws Exception {
		Main m = new Main();
		m.inPdfPanel = m.new PDFPanel(true);
		m.outPdfPanel = m.new PDFPanel(false);
		m.inPdfPanel.setSize(400, 560);
		m.outPdfPanel.setSize(400, 560);
		m.pbar = new JProgressBar();
		m.btnCancel = new JButton();
		set(m, "txtInPageNumber", new JTextField());
		set(m, "txtOutPageNumber", new JTextField());
		return m;
	}

	private static void set(Main m, String name, Object value) throws Exception {
		Field f = Main.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(m, value);
	}

	private static Object get(Main m, String name) throws Exception {
		Field f = Main.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(m);
	}

	private static String text(Main m, String name) throws Exception {
		return ((JTextField) get(m, name)).getText();
	}

	private String pdf(String name, int[]... pages) throws Exception {
		File f = new File(dir, name);
		Document doc = new Document(PageSize.A4);
		PdfWriter w = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
		PdfContentByte cb = w.getDirectContent();
		for (int[] p : pages) {
			int d = p.length > 5 ? p[5] : 0;
			// With d = 100 the media box spans 100..695 by 100..942. The text moves by d too, so
			// it stays put relative to the page.
			doc.setPageSize(new Rectangle(d, d, 595 + d, 842 + d));
			// The crop box's left edge defaults to 0, shifted by d like the rest.
			w.setCropBoxSize(new Rectangle((p.length > 4 ? p[4] : 0) + d, d, 595 + d, 842 + d));
			doc.newPage();
			column(cb, bf, 50 + d, p[0] - d, p[1] - d);
			column(cb, bf, 315 + d, p[2] - d, p[3] - d);
		}
		doc.close();
		return f.getPath();
	}

	// 9 pt lines, 12 pt apart, each filled with words up to the column's 230 pt width
	private static void column(PdfContentByte cb, BaseFont bf, float x, int top, int bottom) {
		String[] words = "lorem ipsum dolor sit amet consectetur adipiscing elit sed do eiusmod".split(" ");
		int n = 0;
		// For 60 to 780 this gives 60 lines, with baselines 60, 72, ... 768.
		for (int y = top; y < bottom; y += 12) {
			String line = words[n++ % words.length];
			// A word is added only while the line plus that word stays under 230 pt.
			while (bf.getWidthPoint(line + " " + words[n % words.length], 9) < 230) {
				line += " " + words[n++ % words.length];
			}
			cb.beginText();
			cb.setFontAndSize(bf, 9);
			// PDF y grows upwards, so 842 - y turns a distance from the top into one from the
			// bottom.
			cb.setTextMatrix(x, 842 - y);
			cb.showText(line);
			cb.endText();
		}
	}
}
