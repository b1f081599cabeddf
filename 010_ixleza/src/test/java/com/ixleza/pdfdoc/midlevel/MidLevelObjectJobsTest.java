package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MidLevelObjectJobsTest
{
	/**
	 * ISO-8859-1 maps each byte to one char, so text indexes equal byte offsets.
	 */
	static String write(AbstractPdfObject obj)
	{
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		writer.setVersion(1.5); // a Circle's /RD is a 1.5 entry
		obj.toStream(null, writer);
		return new String(out.toArray(), StandardCharsets.ISO_8859_1);
	}

	/** A parsed action dictionary becomes an Action and is written back with its entries. */
	@Test
	void actionLoadsFromItsDictionaryAndIsWrittenBack()
	{
		PdfDictionary next = new PdfDictionary();
		next.put("S", PdfName.fromString("URI"));
		PdfDictionary dict = new PdfDictionary();
		dict.put("S", PdfName.fromString("JavaScript"));
		dict.put("JS", new PdfLiteralString("app.alert(1)"));
		dict.put("Next", new PdfArray(new PdfObject[] { next }));

		Action action = (Action)AbstractPdfObject.fromFilePdfDict(null, dict, Action.class, null);
		action.performAction(null);
		assertEquals(ActionType.JAVA_SCRIPT, action.getS());
		assertEquals(1, action.getNext().size());
		String text = write(action);
		// Parentheses in a literal string are escaped. /Type /Action is written though the parsed
		// dictionary had none, and Next holds its dictionary inline.
		assertTrue(text.contains("/S /JavaScript") && text.contains("/Type /Action") && text.contains("/JS (app.alert\\(1\\))")
				&& text.contains("/Next [<<") && text.contains("/S /URI"), text);
		// The entries come out in key order: Contents, Rect, Subtype, T. An unset Rect is written
		// as [0 0 0 0].
		assertTrue(write(new TextAnnotation("hi", "me")).matches("<<\\s+/Contents \\(hi\\)\\s+/Rect \\[0 0 0 0\\]\\s+/Subtype /Text\\s+/T \\(me\\).*>>"));
		// an annotation keeps the subtype of its file dictionary, not its class's default
		dict = new PdfDictionary();
		dict.put("Subtype", PdfName.fromString("Circle"));
		dict.put("Rect", new PdfArray(new PdfObject[] { new PdfNumber(1), new PdfNumber(2), new PdfNumber(3), new PdfNumber(4) }));
		text = write(AbstractPdfObject.fromFilePdfDict(null, dict, CircleAnnotation.class, null));
		assertTrue(text.matches("(?s).*/Rect \\[1 2 3 4\\]\\s+/Subtype /Circle\\s.*"), text);
	}

	/** The node kinds follow which of Kids, Names and Limits a node has. */
	@Test
	void nameTreeNodeKinds()
	{
		PdfNameTreeNode node = new PdfNameTreeNode(new PdfDictionary());
		// An empty node is none of the three kinds. Names alone makes a root, Names with Limits a
		// leaf, and Kids an intermediate node.
		assertFalse(node.getIsRootNode() || node.getIsIntermediateNode() || node.getIsLeafNode());
		PdfArray pair = new PdfArray(new PdfObject[] { new PdfLiteralString("a"), new PdfLiteralString("b") });
		node.setNames(pair);
		assertTrue(node.getIsRootNode());
		node.setLimits(pair);
		assertTrue(node.getIsLeafNode() && !node.getIsRootNode());
		node.setNames(null);
		node.setKids(pair);
		assertTrue(node.getIsIntermediateNode());
		// A node must be built from a dictionary; a number is refused.
		assertThrows(PdfException.class, () -> new PdfNameTreeNode(new PdfNumber(1)));
	}

	/** The path keeps its current point; a quad and its rectangle convert both ways. */
	@Test
	void pathCurrentPointAndQuadBounds()
	{
		PathOperationList path = new PathOperationList();
		// A line before any moveTo has no current point and throws.
		assertThrows(PdfException.class, () -> path.lineTo(1, 1));
		path.moveTo(0, 0);
		// The second moveTo replaces the first, and the repeated closePath adds nothing. That
		// leaves 4 operations. After closing, the current point returns to the subpath start
		// (1,1).
		path.moveTo(1, 1);
		path.lineTo(5, 1);
		path.curveTo(6, 2, 6, 4, 5, 5);
		assertEquals(new PdfPoint(5, 5), path.getCurrentPoint());
		path.closePath();
		path.closePath();
		assertEquals(4, path.size());
		assertEquals(new PdfPoint(1, 1), path.getCurrentPoint());

		// A negative width and height are normalised: x 10 - 10 = 0, y 10 - 5 = 5, size 10 x 5.
		assertEquals(new Rectangle2D.Float(0, 5, 10, 5), new Quad(new Rectangle2D.Float(10, 10, -10, -5)).getBounds());
		// Corners span x from -1 to 3 (width 4) and y from 0 to 3.
		assertEquals(new Rectangle2D.Float(-1, 0, 4, 3), new Quad(new double[] { 0, 0, 3, 1, 2, 3, -1, 2 }).getBounds());
		// Six numbers do not make four points.
		assertThrows(IllegalArgumentException.class, () -> new Quad(new double[] { 0, 0, 1, 1, 2, 2 }, 0));
	}
}
