package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section. The sections of a file are linked newest first through getNext(); get() searches the
 * chain, so a newer section hides the entries of older ones.
 */
@AtalaInternal
public class XrefTable
{
	/**
	 * Compared with the first token at the given offset; the section must start with this keyword.
	 */
	private static final String				XREF					= "xref";

	/**
	 * Sorted by object number; lastKey() in getCount() and the runs built by subsections() depend
	 * on this order.
	 */
	private final TreeMap<Integer, XrefEntry>	entries					= new TreeMap<Integer, XrefEntry>();
	private XrefTable						next;
	private boolean							fromXrefStream;
	private long							originalStreamOffset	= -1;

	public XrefTable()
	{
	}

	/**
	 * Reads the classic cross-reference section ("xref" and its subsections) at the offset and leaves the stream on
	 * the keyword that follows it (the trailer).
	 */
	public XrefTable(long at, ImageInputStream stream) throws IOException
	{
		// the section's own offset is the /Prev of a trailer appended after it
		originalStreamOffset = at;
		MLPdfLexer lexer = new MLPdfLexer(stream);
		lexer.seekTo(at);
		PdfToken token = lexer.getToken();
		if (token == null || !token.getText().equals(XREF))
			throw new PdfParseException("No cross-reference section at " + at);
		// Each pass reads one subsection header, "first count", then its rows. The first token
		// that is not a number (normally "trailer") ends the section.
		while ((token = lexer.getToken()) != null && token.getTokenType() == TokenType.NUMBER)
		{
			int first = Integer.parseInt(token.getText());
			// A header such as "5 3" gives rows for objects 5, 6 and 7.
			int count = Integer.parseInt(nextToken(lexer).getText());
			for (int i = 0; i < count; i++)
			{
				long offset = Long.parseLong(nextToken(lexer).getText());
				int gen = Integer.parseInt(nextToken(lexer).getText());
				XrefEntry entry = new XrefEntry(first + i, offset, gen);
				// Any flag other than "f" marks the entry as in use.
				entry.setIsFree(nextToken(lexer).getText().equals("f"));
				// A repeated object number replaces the row read before it.
				add(entry);
			}
		}
		// The ending token has already been consumed; seeking back to its start leaves it for the
		// caller. If the stream ended, the position stays where the lexer stopped.
		if (token != null)
			lexer.seekTo(token.getOffset());
	}

	private static PdfToken nextToken(MLPdfLexer lexer) throws IOException
	{
		PdfToken token = lexer.getToken();
		if (token == null)
			throw new PdfParseException("Cross-reference section ends early");
		return token;
	}

	/**
	 * Adds an entry for a new object, numbered after the highest number of the chain; the first entry of a chain is
	 * object 0, the head of the free list.
	 */
	public final XrefEntry add()
	{
		int id = getCount();
		// Object 0 gets offset 0, generation 65535 and is free. Any later object starts in use
		// with generation 0 and offset -1 until it is written.
		XrefEntry entry = new XrefEntry(id, id == 0 ? 0 : -1, id == 0 ? 65535 : 0);
		entry.setIsFree(id == 0);
		return add(entry);
	}

	public final XrefEntry add(XrefEntry entry)
	{
		// This replaces an entry with the same number in this section only; older sections keep
		// theirs.
		entries.put(entry.getID(), entry);
		return entry;
	}

	/**
	 * @return the entry of the newest section that has the object number, or null if that entry is for another
	 *         generation (a free entry is returned as it is)
	 */
	public final XrefEntry get(int id, int gen)
	{
		for (XrefTable table = this; table != null; table = table.next)
		{
			XrefEntry entry = table.entries.get(id);
			if (entry != null)
				return entry.getIsFree() || entry.getGeneration() == gen ? entry : null;
		}
		return null;
	}

	/**
	 * @return the highest object number of the chain plus one
	 */
	public final int getCount()
	{
		// For example, if this section's highest number is 7 and an older one's is 12, the result
		// is 13. An empty chain gives 0.
		int count = entries.isEmpty() ? 0 : entries.lastKey() + 1;
		return next == null ? count : Math.max(count, next.getCount());
	}

	final Collection<XrefEntry> getEntries()
	{
		return entries.values();
	}

	public final XrefTable getNext()
	{
		return next;
	}

	public final void setNext(XrefTable next)
	{
		this.next = next;
	}

	public final boolean fromXrefStream()
	{
		return fromXrefStream;
	}

	public final void setFromXrefStream(boolean fromXrefStream)
	{
		this.fromXrefStream = fromXrefStream;
	}

	/**
	 * @return the file offset the section was read from, or -1 for a new section
	 */
	public final long getOriginalStreamOffset()
	{
		return originalStreamOffset;
	}

	public final void setOriginalStreamOffset(long originalStreamOffset)
	{
		this.originalStreamOffset = originalStreamOffset;
	}

	/**
	 * Drops the entry of object 0, the head of the free list, from the section (a cross-reference stream of an
	 * update lists only its objects).
	 */
	public final void removeRootLink()
	{
		entries.remove(0);
	}

	/**
	 * Writes the section ("xref", then a subsection per run of consecutive object numbers, 20 bytes a row) and
	 * records its offset as the writer's cross-reference offset.
	 */
	public void toStream(XrefEntry xref, PdfDocumentWriter writer)
	{
		try
		{
			IndentedPdfWriter out = writer.getWriter();
			// The offset is taken before "xref" is printed, so it points at the keyword.
			writer.setXrefOffset(out.getBaseStream().getStreamPosition());
			out.print(XREF);
			out.println();
			for (List<XrefEntry> run : subsections())
			{
				out.print(run.get(0).getID() + " " + run.size());
				out.println();
				for (XrefEntry entry : run)
					out.print(String.format("%010d %05d %c\r\n", entry.getOffset(), entry.getGeneration(),
							entry.getIsFree() ? 'f' : 'n'));
			}
		}
		catch (IOException e)
		{
			// The IOException becomes the unchecked PdfException; only its message is kept.
			throw new PdfException("Can't write the cross-reference section: " + e.getMessage());
		}
	}

	/**
	 * @return the entries of the section in runs of consecutive object numbers
	 */
	final List<List<XrefEntry>> subsections()
	{
		List<List<XrefEntry>> runs = new ArrayList<List<XrefEntry>>();
		List<XrefEntry> run = null;
		for (XrefEntry entry : entries.values())
		{
			// A gap in numbering starts a new run. For example, 0, 1, 2, 5, 6 gives [0..2] and [5,
			// 6]. An empty section gives no runs, and toStream then writes only "xref".
			if (run == null || run.get(run.size() - 1).getID() + 1 != entry.getID())
			{
				run = new ArrayList<XrefEntry>();
				runs.add(run);
			}
			run.add(entry);
		}
		return runs;
	}
}
