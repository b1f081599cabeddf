package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

/**
 * Stack based parser for PDF objects. The parser maintains a stack of objects that it uses to
 * evaluate dictionaries, arrays, and procedures.
 */
@AtalaInternal
public class PdfObjectParser
{
	private ArrayList<PdfObject>	stack;
	int								execProcDepth;
	ImageInputStream				input;
	MLPdfLexer				scanner;
	ObjectResolver					procs				= PdfContext.getProcs();
	PdfDocument						document			= null;
	MidLevelPage					page				= null;
	boolean							terminalRequested	= false;

	/**
	 * Create a parser for a document
	 */
	public PdfObjectParser(PdfDocument document, ImageInputStream input)
	{
		this.document = document;
		stack = new ArrayList<PdfObject>();
		execProcDepth = 0;
		this.input = input;
		scanner = new MLPdfLexer(input);
	}

	/**
	 * Run the parser for the complete stream.
	 * 
	 * @return true if parsing stopped at a terminal procedure, false otherwise
	 */
	public final boolean run()
	{
		PdfToken token;
		try
		{
			while ((token = scanner.getToken()) != null)
			{
				if (token.getTokenType() == TokenType.COMMENT)
					continue;

				PdfObject obj = getObjectFromToken(token);

				if (obj == null && propagateError())
					return false;
				else if (obj == null)
					continue;

				if (obj.getType() == ObjectType.PROCEDURE)
				{
					PdfProcedure proc = (PdfProcedure)obj;

					// while executing a procedure, a procedure token with text is
					// just stuck on the stack instead of being executed
					if (inExecProc() && !token.getText().equals(""))
						push(obj);
					else
					{
						proc.execute(this);
					}

					// stop if the procedure is terminal...
					if (proc.isTerminal())
						return true;

					// ...or a terminator was requested
					if (terminalRequested)
					{
						terminalRequested = false; // reset it for future use
						return true;
					}
				}
				else
					push(obj);
			}
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	// a little hook to allow an object to react when the parser can't make the
	// object
	// return false to keep going, or true to terminate the parse.
	protected boolean propagateError()
	{
		return true;
	}

	protected final PdfObject getObjectFromToken(PdfToken token)
	{
		return PdfObject.fromToken(token, procs);
	}

	/**
	 * Used inside a procedure to indicate that parsing should be terminated
	 */
	public final void setIsTerminal()
	{
		terminalRequested = true;
	}

	/**
	 * Get the depth of the stack
	 */
	public int depth()
	{
		return stack.size();
	}

	/**
	 * Remove the top object from the stack and return it
	 */
	public final PdfObject pop()
	{
		int depth = depth();
		try
		{
			if (depth == 0)
				throw new PdfParseException(strings[1]);
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		return stack.remove(depth - 1);
	}

	/**
	 * Remove the top object from the stack enforcing that the object is of the specified type. If
	 * the type doesn't match, an exception is thrown.
	 */
	public final PdfObject popAs(ObjectType type)
	{
		PdfObject obj = index(0);
		try
		{
			if (obj.getType() != type)
			{
				throw new PdfException(strings[9] + type.toString() + strings[10] + obj.getType().toString());
			}
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		return pop();
	}

	/**
	 * Add an object to the stack
	 */
	public final void push(PdfObject obj)
	{
		stack.add(obj);
	}

	/**
	 * Get the indexed item in the stack, 0 is the top item, 1 is the one below that, etc...
	 */
	public PdfObject index(int i)
	{
		int depth = depth();
		try
		{
			if (i >= depth)
				throw new PdfParseException(strings[0]);
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		return stack.get(depth - i - 1);
	}

	/**
	 * Duplicate the top item on the stack
	 */
	public final void dup()
	{
		push(index(0));
	}

	/**
	 * Exchange the top two items on the stack
	 */
	public final void exch()
	{
		int depth = depth();

		try
		{
			if (depth < 2)
				throw new PdfParseException(strings[8]);
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		PdfObject temp1 = pop();
		PdfObject temp2 = pop();
		push(temp1);
		push(temp2);
	}

	/**
	 * Count the number of objects on the stack until the specified mark type is found. If no mark
	 * type is found, -1 is returned.
	 */
	public final int countToMark(MarkType type)
	{
		int depth = depth();
		for (int i = 0; i < depth; i++)
		{
			PdfObject obj = stack.get(depth - i - 1);
			if (obj.getType() == ObjectType.MARK)
			{
				PdfMark mark = (PdfMark)obj;
				try
				{
					if (mark.getMarkType() == type)
						return i;
				}
				catch (PdfParseException e)
				{
					throw e;
				}
			}
		}

		return -1;
	}

	/**
	 * Remove and return the objects in the stack up to and including the specified mark. Note that
	 * the objects are in the same order that they were on the stack (ie. object 0 above the mark
	 * will be the first object in the array).
	 */
	public final PdfObject[] popThroughMark(MarkType type)
	{
		int count = countToMark(type);
		try
		{
			if (count < 0)
				throw new PdfParseException(strings[12] + type.toString());
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		PdfObject[] rv = new PdfObject[count];

		try
		{
			for (int i = count - 1; i >= 0; i--)
				rv[i] = pop();
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		pop(); // remove the mark

		return rv;
	}

	/**
	 * Increase the execProcDepth value
	 */
	public final void execProcBegin()
	{
		execProcDepth++;
	}

	/**
	 * Decrease the execProcDepth value, throwing an exception if the depth goes negative
	 */
	public final void execProcEnd()
	{
		try
		{
			execProcDepth--;

			if (execProcDepth < 0)
				throw new PdfParseException(strings[11]);
		}
		catch (PdfParseException e)
		{
			throw e;
		}
	}

	public final boolean inExecProc()
	{
		try
		{
			if (execProcDepth > 0)
				return true;
			return false;
		}
		catch (PdfParseException e)
		{
			throw e;
		}
	}

	/**
	 * Loads the object described by a specific xref entry.
	 * 
	 * @throws IOException
	 */
	public PdfObject loadFromSpecific(XrefEntry xref, boolean verify) throws IOException
	{
		if (xref == null || xref.getIsFree())
			throw new IllegalArgumentException(strings[4]);

		ImageInputStream file = input;
		long pos = input.getStreamPosition();
		MLPdfLexer reader = null;
		PdfObject rv = null;
		try
		{
			if (xref.getObj() != null)
				return xref.getObj();

			reader = new MLPdfLexer(file);

			if (xref.getStreamID() != -1)
			{
				ObjectStream stream = document.getObject(xref.getStreamID(), xref.getGeneration(),
						ObjectStream.class);

				rv = stream.getObjectById(xref.getID(), document);
			}
			else
			{
				PdfObjectParser parser = PdfDocument.newObjectParser(document, file);
				reader.seekTo(xref.getOffset());
				try
				{
					parser.run();
					rv = parser.pop();
				}
				catch (Exception ex)
				{
					throw new PdfParseException(strings[5]);
				}
				try
				{
					if (rv.getType() == ObjectType.OBJECT_DEF)
					{
						ObjectDefinition od = (ObjectDefinition)rv;

						if (od.getId() != xref.getID())
						{
							throw new PdfParseException(String.format(strings[2], xref.getID(), od.getId()));
						}
					}
					else
					{
						throw new PdfException(strings[7] + rv + strings[3] + xref.getID() + strings[6]);
					}
				}
				catch (Exception e)
				{
					throw e;
				}
				if (document != null)
					document.decrypt((ObjectDefinition)rv, xref);
			}

			xref.setObj(((ObjectDefinition)rv).getObject(null));
			reader.seekTo(pos);
			return xref.getObj();
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Get the native object for an XRefEntry.
	 * 
	 * @return the object, or null if the entry is missing or free
	 * @throws IOException
	 */
	public final PdfObject load(int id, int gen, boolean verify) throws IOException
	{
		ImageInputStream file = input;
		long pos = input.getStreamPosition();
		XrefEntry entry = document.getXrefTable().get(id, gen);
		if (entry == null || entry.getIsFree())
			return null;

		if (entry.getObj() != null)
			return entry.getObj();

		MLPdfLexer reader = new MLPdfLexer(file);
		PdfObject rv = null;
		try
		{
			if (entry.getStreamID() != -1)
			{
				ObjectStream stream = document.getObject(entry.getStreamID(), entry.getGeneration(),
						ObjectStream.class);

				rv = stream.getObjectById(id, document);
			}
			else
			{
				PdfObjectParser parser = PdfDocument.newObjectParser(document, file);
				reader.seekTo(entry.getOffset());
				try
				{
					parser.run();
					rv = parser.pop();
				}
				catch (Exception e)
				{
					throw new PdfParseException(strings[14] + e.getMessage());
				}
				try
				{
					if (rv.getType() == ObjectType.OBJECT_DEF)
					{
						ObjectDefinition od = (ObjectDefinition)rv;

						if (od.getId() != entry.getID())
						{
							throw new PdfParseException(strings[18] + entry.getID() + strings[15] + od.getId() + "");
						}
					}
					else
					{
						throw new PdfException(strings[17] + rv + strings[13] + id + strings[16]);
					}
				}
				catch (Exception e)
				{
					throw e;
				}
				document.decrypt((ObjectDefinition)rv, entry);
			}

			entry.setObj(((ObjectDefinition)rv).getObject(null));
			reader.seekTo(pos);
			return entry.getObj();
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public MLPdfLexer getScanner()
	{
		return scanner;
	}

	public ObjectResolver getProcs()
	{
		return procs;
	}

	public final void setProcs(ObjectResolver procs)
	{
		this.procs = procs;
	}

	public final MidLevelPage getPage()
	{
		return page;
	}

	public final void setPage(MidLevelPage page)
	{
		this.page = page;
	}

	public final PdfDocument getDocument()
	{
		return document;
	}

	public final void setDocument(PdfDocument document)
	{
		this.document = document;
	}

	public Object getResource(ResourceEntry category, ResourceKey key, String name)
	{
		Object val = null;
		if (category != null)
			val = category.getResource(key, name);
		try
		{
			if (val == null)
			{
				if (page != null)
					val = page.getResource(key, name);
			}
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		return val;
	}

	public Object getResourceClass(ResourceEntry category, ResourceKey key)
	{
		Object val = null;
		if (category != null)
			val = category.getResourceClass(key);
		try
		{
			if (val == null)
			{
				if (page != null)
					val = page.getResourceClass(key);
			}
		}
		catch (PdfParseException e)
		{
			throw e;
		}

		return val;
	}

	private static final String[]	strings;

	static
	{
		String[] strs = new String[19];
		int strIndex = 0;
		String curStr = "";
		int stringID = -1;
		boolean done = false;
		while (!done)
		{
			char[] chars = curStr.toCharArray();
			int length = chars.length;
			int pos = 0;
			// a string of one character is decoded before the length check
			boolean decodeNext = length == 1;
			while (true)
			{
				if (decodeNext)
				{
					int key;
					switch (pos % 5)
					{
						case 0:
							key = 96;
							break;
						case 1:
							key = 101;
							break;
						case 2:
							key = 80;
							break;
						case 3:
							key = 75;
							break;
						default:
							key = 11;
							break;
					}
					chars[pos] = (char)(chars[pos] ^ key);
					pos++;
					decodeNext = false;
					continue;
				}
				if (length <= pos)
					break;
				decodeNext = true;
			}
			String str = new String(chars).intern();
			switch (stringID)
			{
				case 0:
					strs[strIndex] = str;
					stringID = 1;
					strIndex = 2;
					curStr = "";
					break;
				case 1:
					strs[strIndex] = str;
					stringID = 2;
					strIndex = 3;
					curStr = "";
					break;
				case 2:
					strs[strIndex] = str;
					stringID = 3;
					strIndex = 4;
					curStr = "";
					break;
				case 3:
					strs[strIndex] = str;
					stringID = 4;
					strIndex = 5;
					curStr = "";
					break;
				case 4:
					strs[strIndex] = str;
					stringID = 5;
					strIndex = 6;
					curStr = "";
					break;
				case 5:
					strs[strIndex] = str;
					stringID = 6;
					strIndex = 7;
					curStr = "";
					break;
				case 6:
					strs[strIndex] = str;
					stringID = 7;
					strIndex = 8;
					curStr = "";
					break;
				case 7:
					strs[strIndex] = str;
					stringID = 8;
					strIndex = 9;
					curStr = "";
					break;
				case 8:
					strs[strIndex] = str;
					stringID = 9;
					strIndex = 10;
					curStr = "";
					break;
				case 9:
					strs[strIndex] = str;
					stringID = 10;
					strIndex = 11;
					curStr = "";
					break;
				case 10:
					strs[strIndex] = str;
					stringID = 11;
					strIndex = 12;
					curStr = "";
					break;
				case 11:
					strs[strIndex] = str;
					stringID = 12;
					strIndex = 13;
					curStr = "";
					break;
				case 12:
					strs[strIndex] = str;
					stringID = 13;
					strIndex = 14;
					curStr = "";
					break;
				case 13:
					strs[strIndex] = str;
					stringID = 14;
					strIndex = 15;
					curStr = "";
					break;
				case 14:
					strs[strIndex] = str;
					stringID = 15;
					strIndex = 16;
					curStr = "";
					break;
				case 15:
					strs[strIndex] = str;
					stringID = 16;
					strIndex = 17;
					curStr = "";
					break;
				case 16:
					strs[strIndex] = str;
					stringID = 17;
					strIndex = 18;
					curStr = "";
					break;
				case 17:
					strs[strIndex] = str;
					done = true;
					break;
				default:
					strs[strIndex] = str;
					stringID = 0;
					strIndex = 1;
					curStr = "";
					break;
			}
		}
		strings = strs;
	}
}
