package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.MLPdfDocumentContext;
import com.ixleza.pdfdoc.midlevel.MLPdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class PdfBookmarkTreeTest {

	@Test
	void treeRoundTripsThroughTheOutline() {
		PdfBookmarkTree tree = new PdfBookmarkTree();
		PdfBookmark a = new PdfBookmark("A", Color.RED, EnumSet.of(FontStyle.BOLD), new PdfJavaScriptAction("a()"), true);
		PdfBookmark b = new PdfBookmark("B", Color.BLUE, EnumSet.of(FontStyle.ITALIC), new PdfJavaScriptAction("b1()"), false);
		b.getClickAction().add(new PdfJavaScriptAction("b2()"));
		b.getChildren().add(new PdfBookmark("D", null));
		a.getChildren().add(b);
		tree.getBookmarks().add(a);
		tree.getBookmarks().add(new PdfBookmark("C", null));

		MLPdfOutline outline = tree.toMLPdfOutline(new MLPdfDocumentContext(),
				new PdfDocumentWriter(new MemoryCacheImageOutputStream(new ByteArrayOutputStream())));
		assertEquals(3, outline.getCount()); // A, its open child B and C; B is closed
		// Outline item flags in the PDF format: italic is 1 and bold is 2, so A's BOLD gives 2.
		assertEquals(2, outline.getFirst().getF());
		// B is closed, so its count is negative: -1 for its one child D.
		assertEquals(-1, outline.getFirst().getFirst().getCount());
		// A's next sibling is C, the last top-level item.
		assertSame(outline.getLast(), outline.getFirst().getNext());

		// Reading back keeps text, color, style, open state and every click action, in order.
		PdfBookmarkTree back = PdfBookmarkTree.fromMLPdfOutline(null, outline);
		PdfBookmark a2 = back.getBookmarks().get(0);
		PdfBookmark b2 = a2.getChildren().get(0);
		assertEquals(2, back.getBookmarks().size());
		assertEquals("A", a2.getText());
		assertEquals(Color.RED, a2.getColor());
		assertEquals(EnumSet.of(FontStyle.BOLD), a2.getStyle());
		assertTrue(a2.getIsOpen());
		assertEquals("a()", ((PdfJavaScriptAction) a2.getClickAction().get(0)).getCode());
		assertEquals(EnumSet.of(FontStyle.ITALIC), b2.getStyle());
		assertFalse(b2.getIsOpen());
		// B's second action survives, so a list of several actions round-trips.
		assertEquals("b2()", ((PdfJavaScriptAction) b2.getClickAction().get(1)).getCode());
		assertEquals("D", b2.getChildren().get(0).getText());
		assertEquals("C", back.getBookmarks().get(1).getText());
	}

	@Test
	void nullClickActionIsReportedToTheListeners() {
		RepairOptions options = new RepairOptions();
		List<ProblemEvent> events = new ArrayList<>();
		options.addProblemEncounteredListener(events::add);
		PdfDocument doc = new PdfDocument(null, null, options);
		PdfBookmarkTree tree = tree();

		ProblemList list = new ProblemList();
		// The child's click actions hold a null; it is found once, and the same problem object
		// reaches the listeners.
		tree.validate(list, tree.makeRepairContext(doc));
		assertEquals(1, list.size());
		assertSame(list.get(0), events.get(0).getProblem());
		PdfBookmark child = tree.getBookmarks().get(0).getChildren().get(0);
		assertSame(child.getClickAction(), list.get(0).getSource());
		((Problem<?, ?>) list.get(0)).repair();
		assertEquals(1, child.getClickAction().size());
	}

	@Test
	void problemsAreReportedOnlyWhenRepaired() {
		RepairOptions options = new RepairOptions();
		options.setMaximumAllowableSeverity(PdfRepairConsequences.Severity.MINOR);
		PdfBookmarkTree tree = tree();
		ProblemList list = new ProblemList();
		tree.validate(list, tree.makeRepairContext(new PdfDocument(null, null, options)));
		assertTrue(list.isEmpty()); // a major problem is not repaired
		ProblemList generated = new ProblemList(); // a generated document repairs with its own options
		tree.validate(generated, tree.makeRepairContext(new PdfGeneratedDocument()));
		assertEquals(1, generated.size());
		// Only a document can make a repair context; any other object is refused.
		assertThrows(IllegalArgumentException.class, () -> tree.makeRepairContext("not a document"));
		assertThrows(IllegalArgumentException.class, () -> new ObjectRepairContext("not a document"));
	}

	private static PdfBookmarkTree tree() {
		PdfBookmarkTree tree = new PdfBookmarkTree();
		PdfBookmark child = new PdfBookmark("child", new PdfJavaScriptAction("go()"));
		// This null action is the only problem the tree has.
		child.getClickAction().add(null);
		PdfBookmark top = new PdfBookmark("top", null);
		top.getChildren().add(child);
		tree.getBookmarks().add(top);
		return tree;
	}
}
