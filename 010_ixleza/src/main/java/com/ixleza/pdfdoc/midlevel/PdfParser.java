package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PdfParser
{
    private ImageInputStream stream;
    private MLPdfLexer lexer;
    private PdfObjectParser objectLoader;
    private PdfDocument document;
    private double version = 1.0;
    private boolean lenient;

    private Trailer trailer = null;
    private List<Trailer> allTrailers;

    public final Trailer getTrailer()
    {
        return trailer;
    }

    public final List<Trailer> getAllTrailers()
    {
        return allTrailers;
    }

    private XrefTable xrefTable;

    public XrefTable getXrefTable()
    {
        return xrefTable;
    }

    public ImageInputStream getStream()
    {
        return stream;
    }

    public double getVersion()
    {
        return version;
    }

    /**
     * @param lenient
     *            lenient lets the parser read xref streams even when the file
     *            declares a version below 1.5.
     */
    public PdfParser(PdfDocument document, ImageInputStream stream, boolean lenient)
    {
        this.document = document;
        this.stream = stream;
        lexer = new MLPdfLexer(stream);
        this.lenient = lenient;
    }

    public void parsePdfFile()
    {
        try
        {
            // get the file version
            double fileVersion = lexer.approximateVersion();
            if (fileVersion < 0)
                throw new PdfParseException(strings[23]);
            this.version = fileVersion;

            // move the position to the first cross reference table
            if (!lexer.goToXref())
                throw new PdfParseException(strings[25]);

            // create the loader
            objectLoader = PdfDocument.newObjectParser(document, stream);

            List<Trailer> trailers = new ArrayList<Trailer>();
            List<XrefTable> xrefSections = new ArrayList<XrefTable>();

            // Obtains all the tables and trailers
            collectXrefSections(stream.getStreamPosition(), trailers, xrefSections);

            if (xrefSections != null && xrefSections.size() != 0)
            {
                xrefTable = linkXrefSections(xrefSections);
                allTrailers = trailers;
                trailer = trailers.get(0);
            } else
            {
                throw new PdfParseException(strings[24]);
            }
        } catch (IOException e)
        {
            throw new PdfParseException(strings[22] + e.getMessage());
        }
    }

    private XrefTable linkXrefSections(List<XrefTable> sections)
    {
        for (int i = 0; i < sections.size() - 1; i++)
        {
            sections.get(i).setNext(sections.get(i + 1));
        }
        return sections.get(0);
    }

    /**
     * Load and parse the object and return the resulting PdfObject.
     * 
     * @return PdfObject. Null iff there is no entry in the xref for this object
     */
    public PdfObject parse(int entityID, int generation)
    {
        XrefEntry entry = getXrefTable().get(entityID, generation);
        return (entry == null) ? null : parse(entry);
    }

    public PdfObject parse(XrefEntry objectReference)
    {
        try
        {
            objectLoader.load(objectReference.getID(), objectReference.getGeneration(), true);
            return objectReference.getObj();
        } catch (IOException ex)
        {
            throw new PdfException(strings[17] + objectReference.getID()
                    + strings[18] + ex.getMessage());
        }
    }

    public PdfObject parseFromSpecific(XrefEntry entry) throws IOException
    {
        return objectLoader.loadFromSpecific(entry, true);
    }

    /**
     * Continues reading the Xref tables and traverses the Document section by section until there is no more available. Starts at the file offset of the
     * first section of an Xref table.
     */
    private void collectXrefSections(long at, List<Trailer> trailers, List<XrefTable> xrefSections) throws IOException
    {
        boolean firstTable = true;
        Set<Long> visitedOffsets = new HashSet<Long>();
        while (at > 0)
        {
            // A section that was already read ends the chain of previous sections.
            if (!visitedOffsets.add(at))
                return;
            // This check is to ensure that the Xref table starts in an adequate
            // position to be read by the MLPdfLexer. To do this a search is made.
            lexer.seekTo(at);
            PdfToken token = lexer.getToken();
            if (token == null)
                throw new PdfParseException(strings[1]);

            if (!token.getText().equals(strings[3])
                    && token.getTokenType() != TokenType.NUMBER)
            {
                at = findXrefOffset(at);
                stream.seek(at);
                token = lexer.getToken();
            }

            Trailer trailer = null;
            XrefTable table = null;
            if (token.getText().equals(strings[2]))
            {
                AtomicReference<Trailer> trailerHolder = new AtomicReference<Trailer>();
                table = readXrefSection(at, trailerHolder, firstTable);
                trailer = trailerHolder.get();
            } else
            {
                // We may be dealing with a PDF 1.5 or higher Xref and Trailer stream.
                if (this.version >= 1.5 || lenient)
                {
                    setWasIncorrectVersion(this.version < 1.5);
                    if (token.getTokenType() == TokenType.NUMBER)
                    {
                        XrefStreamResult result = readXrefStream(at, firstTable);
                        table = result.getMLPdfXrefTable();
                        table.setOriginalStreamOffset(at);
                        trailer = result.getMLPdfTrailer();
                    } else
                    {
                        throw new PdfException(strings[0]);
                    }
                }
            }

            /*
             * A section is only added when both its table and its trailer were read
             */
            firstTable = false;
            if (table != null && trailer != null)
            {
                xrefSections.add(table);
                trailers.add(trailer);
                at = trailer.getPrev();
            } else
            {
                return;
            }
        }
    }

    /**
     * Reads one section of an Xref table and stores the trailer that follows it in trailerHolder.
     * 
     * @return the xref section
     */
    private XrefTable readXrefSection(long at, AtomicReference<Trailer> trailerHolder, boolean catalogNeeded)
    {
        XrefTable table;
        try
        {
            table = new XrefTable(at, stream);
        } catch (Exception ex)
        {
            throw new PdfParseException(strings[21] + ex.getMessage());
        }

        try
        {
            trailerHolder.set(readTrailer(stream.getStreamPosition(), catalogNeeded));
        } catch (PdfException pex)
        {
            throw pex;
        } catch (Exception ex)
        {
            throw new PdfParseException(strings[20] + ex.getMessage());
        }

        return table;
    }

    private Trailer readTrailer(long at, boolean catalogNeeded) throws IOException
    {
        PdfDictionary dict = readObjectAt(at);
        if (dict != null)
        {
            return Trailer.createFrom(dict, catalogNeeded);
        }

        throw new PdfParseException(strings[16]);
    }

    private PdfDictionary popDictionary()
    {
        PdfObject obj;
        Exception e = null;
        for (;;)
        {
            if (e != null && objectLoader.depth() == 0)
                throw e instanceof RuntimeException ? (RuntimeException) e : new PdfParseException(e.getMessage());
            obj = objectLoader.pop();
            try
            {
                return (obj.getType() == ObjectType.DICTIONARY) ? (PdfDictionary) obj
                        : (PdfDictionary) unwrapXrefDictionary(obj);
            } catch (Exception ex)
            {
                if (e == null)
                    e = ex;
            }
        }
    }

    private PdfDictionary readObjectAt(long at) throws IOException
    {
        stream.seek(at);
        objectLoader.run();
        return popDictionary();
    }

    private XrefStreamResult readXrefStream(long at, boolean catalogNeeded) throws IOException
    {
        stream.seek(at);
        if (!objectLoader.run())
            return null;

        if (objectLoader.depth() > 1)
            throw new PdfParseException(strings[19]);
        PdfDictionary dict = (PdfDictionary) ((ObjectDefinition) objectLoader.popAs(ObjectType.OBJECT_DEF)).getObject(null);

        return XrefStreamResult.createFrom(dict, stream, catalogNeeded);
    }

    /**
     * Scans forward at most two kilobytes from the current stream position and returns the position of the first matching token. Throws if none is found.
     */
    private long findXrefOffset(long streamOffset) throws IOException
    {
        long endingPos = stream.getStreamPosition() + 2048; // We will at most go through two kilobytes.

        // Make sure we don't exceed the file limits.
        if (endingPos > stream.length())
            endingPos = stream.length();

        while (stream.getStreamPosition() < endingPos)
        {
            long tokenStart = stream.getStreamPosition();
            PdfToken token = lexer.getToken();
            if (token == null)
                break;
            if (token.getText().equals(strings[14]))
                return tokenStart;
        }

        throw new PdfParseException(strings[15]);
    }

    /**
     * Unwraps an object definition whose dictionary carries the expected name entry and returns the dictionary left on the loader's stack.
     * 
     * @param obj
     *            the popped object, expected to be an object definition
     * @return the dictionary popped from the loader; anything unexpected throws.
     * @throws IOException
     */
    private PdfObject unwrapXrefDictionary(PdfObject obj) throws IOException
    {
        if (obj.getType() == ObjectType.OBJECT_DEF)
        {
            PdfObject content = ((ObjectDefinition) obj).getObject(null);

            if (content != null)
            {
                if (content.getType() == ObjectType.DICTIONARY)
                {
                    PdfObject entryValue = ((PdfDictionary) content).get(strings[7]);

                    if (entryValue != null)
                    {
                        if (entryValue instanceof PdfName)
                        {
                            if (((PdfName) entryValue).getValue().equals(strings[10]))
                            {
                                // we should have dictionary on the stack.

                                if (objectLoader.depth() == 1)
                                {
                                    obj = objectLoader.pop();
                                    if (obj.getType() == ObjectType.DICTIONARY)
                                        return obj;
                                    else
                                        throw new PdfParseException(strings[8] + obj.getType().toString());
                                }
                                else
                                    throw new PdfParseException(strings[12] + objectLoader.depth());
                            } else
                                throw new PdfParseException(strings[9] + ((PdfName) entryValue).getValue());
                        } else
                            throw new PdfParseException(strings[6]);
                    } else
                        throw new PdfParseException(strings[11]);
                } else
                    throw new PdfParseException(strings[13] + content.getType().toString());
            } else
                throw new PdfParseException(strings[5]);
        }

        throw new PdfParseException(strings[4] + obj.getType().toString());
    }

    private boolean wasIncorrectVersion;

    /**
     * Whether the last xref stream was read from a file declaring a PDF version below 1.5, which only happens when the parser is lenient.
     * 
     * @return true if the declared version was below 1.5 for an xref stream
     */
    public final boolean getWasIncorrectVersion()
    {
        return wasIncorrectVersion;
    }

    public final void setWasIncorrectVersion(boolean value)
    {
        wasIncorrectVersion = value;
    }

    private static final String[] strings;
    static
    {
        String[] temp = new String[26];
        int i = 0;
        String val = "";
        int state = -1;
        outer:
        for (;;)
        {
            char[] data = val.toCharArray();
            for (int j = 0, len = data.length; j < len; ++j)
                data[j] = (char) (data[j] ^ ("qWe?0".charAt(j % 5)));
            String s = new String(data).intern();
            switch (state)
            {
            default:
                temp[i++] = s;
                val = "";
                state = 0;
                break;
            case 0:
                temp[i++] = s;
                val = "";
                state = 1;
                break;
            case 1:
                temp[i++] = s;
                val = "";
                state = 2;
                break;
            case 2:
                temp[i++] = s;
                val = "";
                state = 3;
                break;
            case 3:
                temp[i++] = s;
                val = "";
                state = 4;
                break;
            case 4:
                temp[i++] = s;
                val = "";
                state = 5;
                break;
            case 5:
                temp[i++] = s;
                val = "";
                state = 6;
                break;
            case 6:
                temp[i++] = s;
                val = "";
                state = 7;
                break;
            case 7:
                temp[i++] = s;
                val = "";
                state = 8;
                break;
            case 8:
                temp[i++] = s;
                val = "";
                state = 9;
                break;
            case 9:
                temp[i++] = s;
                val = "";
                state = 10;
                break;
            case 10:
                temp[i++] = s;
                val = "";
                state = 11;
                break;
            case 11:
                temp[i++] = s;
                val = "";
                state = 12;
                break;
            case 12:
                temp[i++] = s;
                val = "";
                state = 13;
                break;
            case 13:
                temp[i++] = s;
                val = "";
                state = 14;
                break;
            case 14:
                temp[i++] = s;
                val = "";
                state = 15;
                break;
            case 15:
                temp[i++] = s;
                val = "";
                state = 16;
                break;
            case 16:
                temp[i++] = s;
                val = "";
                state = 17;
                break;
            case 17:
                temp[i++] = s;
                val = "";
                state = 18;
                break;
            case 18:
                temp[i++] = s;
                val = "";
                state = 19;
                break;
            case 19:
                temp[i++] = s;
                val = "";
                state = 20;
                break;
            case 20:
                temp[i++] = s;
                val = "";
                state = 21;
                break;
            case 21:
                temp[i++] = s;
                val = "";
                state = 22;
                break;
            case 22:
                temp[i++] = s;
                val = "";
                state = 23;
                break;
            case 23:
                temp[i++] = s;
                val = "";
                state = 24;
                break;
            case 24:
                temp[i++] = s;
                strings = temp;
                break outer;
            }
        }
    }
}
