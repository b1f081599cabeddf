/*
 * Resolves procedure names for a PDF object parser during recovery. It serves its own handlers for
 * dictionary, stream and object boundaries and passes every other key to the default procedure
 * table from PdfContext. The handlers share state across calls: per-parser dictionary nesting
 * counts, an in-stream flag and the range being recorded. streamBegin checks a stream's declared
 * length or rescans for it, and when the rescan meets no non-space content it calls streamEnd,
 * which opens a range that dictEnd then extends instead of building dictionaries. objectEnd closes
 * that range, keeps it if it is non-empty, and binds the parsed value to its object definition.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.internals.MethodCallback;
import com.ixleza.pdfdoc.midlevel.ObjectDefinition;
import com.ixleza.pdfdoc.midlevel.ObjectResolver;
import com.ixleza.pdfdoc.midlevel.ObjectType;
import com.ixleza.pdfdoc.midlevel.PdfContext;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfMark;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfObjectParser;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.ProcedureEntry;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Object resolver for use in recovery mode; it replaces normal PDF parsing
 * with a bespoke parser that can find invalid streams (streams that don't
 * begin "stream" NEWLINE or don't end "endstream").
 */
@AtalaInternal
public class StreamRecoveryHandler implements ObjectResolver {
    /**
     * Own handlers, keyed by the strings registered in registerHandlers; get checks these before
     * the fallback, so a key here shadows the same key in the default table.
     */
    private HashMap<String, PdfObject> handlers;
    private ObjectResolver fallback;
    /**
     * Dictionary nesting counter per parser, present only for parsers passed to setTermination. A
     * value above zero is live; zero means counting has finished and the parser has already been
     * marked terminal.
     */
    private HashMap<PdfObjectParser, Integer> depths;

    /**
     * True from streamEnd until the next objectEnd; while set, dictEnd only extends currentRange
     * and leaves the operand stack untouched.
     */
    private boolean inStream;
    /**
     * Ranges of non-zero length recorded by objectEnd, in the order their objects ended.
     */
    private ArrayList<StreamRange> invalidRanges = new ArrayList<StreamRange>();
    private StreamRange currentRange;

    private static final String[] texts;

    // Decodes the encoded string table.
    static {
        // Each pass of the outer loop produces one entry. The switch on current chains the passes:
        // the first pass (current is -1, default branch) fills slot 0, each later case fills the
        // next slot, and case 16 fills slot 17 and publishes the array as texts, so all 18 slots
        // are set exactly once.
        String[] values = new String[18];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int next = -1;
        l1: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // an empty string has no first character to unmask
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key cycles with the character position modulo 5, so positions 0 and
                        // 5 use the same key.
                        switch (pos % 5) {
                            case 0:
                                key = 115;
                                break;
                            case 1:
                                key = 35;
                                break;
                            case 2:
                                key = 90;
                                break;
                            case 3:
                                key = 61;
                                break;
                            default:
                                key = 57;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                // Once pos reaches limit every character has been transformed, and the buffer
                // becomes the interned string stored at the current index.
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[index] = decoded;
                            target = values;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue l1;
                        case 1:
                            target[index] = decoded;
                            target = values;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue l1;
                        case 2:
                            target[index] = decoded;
                            target = values;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue l1;
                        case 3:
                            target[index] = decoded;
                            target = values;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue l1;
                        case 4:
                            target[index] = decoded;
                            target = values;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue l1;
                        case 5:
                            target[index] = decoded;
                            target = values;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue l1;
                        case 6:
                            target[index] = decoded;
                            target = values;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue l1;
                        case 7:
                            target[index] = decoded;
                            target = values;
                            index = 9;
                            encoded = "";
                            next = 8;
                            continue l1;
                        case 8:
                            target[index] = decoded;
                            target = values;
                            index = 10;
                            encoded = "";
                            next = 9;
                            continue l1;
                        case 9:
                            target[index] = decoded;
                            target = values;
                            index = 11;
                            encoded = "";
                            next = 10;
                            continue l1;
                        case 10:
                            target[index] = decoded;
                            target = values;
                            index = 12;
                            encoded = "";
                            next = 11;
                            continue l1;
                        case 11:
                            target[index] = decoded;
                            target = values;
                            index = 13;
                            encoded = "";
                            next = 12;
                            continue l1;
                        case 12:
                            target[index] = decoded;
                            target = values;
                            index = 14;
                            encoded = "";
                            next = 13;
                            continue l1;
                        case 13:
                            target[index] = decoded;
                            target = values;
                            index = 15;
                            encoded = "";
                            next = 14;
                            continue l1;
                        case 14:
                            target[index] = decoded;
                            target = values;
                            index = 16;
                            encoded = "";
                            next = 15;
                            continue l1;
                        case 15:
                            target[index] = decoded;
                            target = values;
                            index = 17;
                            encoded = "";
                            next = 16;
                            continue l1;
                        case 16:
                            target[index] = decoded;
                            texts = values;
                            break l1;
                        default:
                            target[index] = decoded;
                            target = values;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue l1;
                    }
                }
                state = 0;
            }
        }
    }
    
    /**
     * Handlers are registered last, after both maps and the fallback table exist.
     */
    public StreamRecoveryHandler() {
        handlers = new HashMap<String, PdfObject>();
        fallback = PdfContext.getProcs();
        depths = new HashMap<PdfObjectParser, Integer>();
        
        registerHandlers();
    }
    
    /**
     * Get a {@code PdfObject} for a given key.
     * 
     * @param key the key.
     * @return Requested object, or {@code null}.
     */
    @Override
    public PdfObject get(String key) {
        // A registered handler wins over the fallback; for a key neither knows, whatever the
        // fallback returns is passed straight back.
        PdfObject obj = handlers.get(key);
        if (obj != null) {
            return obj;
        }
        return fallback.get(key);
    }
    
    /**
     * Get a list of the invalid stream sections found during object parsing.
     * 
     * @return List of {@code StreamRange}s found.
     */
    public final Collection<StreamRange> getInvalidRanges() {
        // Returns the live list rather than a copy, so callers see ranges added by later objectEnd
        // calls and can also change the list.
        return invalidRanges;
    }
    
    /**
     * Set the parser which is considered to be "terminal".
     * 
     * @param parser The actual parser we are working with.
     */
    public void setTermination(PdfObjectParser parser) {
        // Starting at 1 means the outermost dictionary raises the count to 2, and the dictEnd that
        // brings it back to 1 marks the parser terminal.
        depths.put(parser, 1);
    }
    
    /**
     * Registers five procedures, each mapping a key in texts to a method of this instance. The
     * method name also comes from texts and takes a single PdfObjectParser argument, and only the
     * last entry is created with its flag set to true.
     */
    private void registerHandlers() {
        // Each handler calls one of this class's public methods by reflection.
        handlers.put(texts[6], new ProcedureEntry(new MethodCallback(this,texts[11],PdfObjectParser.class), false));
        handlers.put(texts[4], new ProcedureEntry(new MethodCallback(this,texts[10],PdfObjectParser.class), false));
        handlers.put(texts[8], new ProcedureEntry(new MethodCallback(this,texts[7],PdfObjectParser.class), false));
        handlers.put(texts[5], new ProcedureEntry(new MethodCallback(this,texts[9],PdfObjectParser.class), false));
        handlers.put(texts[2], new ProcedureEntry(new MethodCallback(this,texts[3],PdfObjectParser.class), true));
    }
    
    public final void dictBegin(PdfObjectParser parser) {
        // The mark is pushed for every parser, so dictEnd can pop back to it whether or not
        // nesting is tracked.
        parser.push(new PdfMark(MarkType.DICTIONARY));
        if (!depths.containsKey(parser))
            return;
        // Example: after setTermination the count is 1; a top-level dictionary makes it 2 and a
        // nested one 3, and matching dictEnd calls take it back to 2 and then 1.
        if (depths.get(parser) > 0) {
            depths.put(parser, depths.get(parser)+1);
        }
    }

    public final void dictEnd(PdfObjectParser parser) {
        // Inside a recovered stream the bytes are not real dictionaries, so the end of the range
        // moves to the current position and nothing is popped or pushed.
        if (inStream) {
            try {
                currentRange.extendTo(parser.getScanner().getStream().getStreamPosition());
            } catch (IOException e) {
                PdfExceptions.exception(e);
            }
            return;
        }
        PdfDictionary dict = new PdfDictionary();
        // Operands come back in key, value order, so an odd count means a key without a value; an
        // empty dictionary yields no operands and an empty PdfDictionary.
        PdfObject[] operands = parser.popThroughMark(MarkType.DICTIONARY);
        if ((operands.length & 1) != 0) {
            throw new PdfException(texts[16]);
        }
        for (int i=0; i<operands.length;i+=2) {
            PdfObject key = operands[i];
            PdfObject val = operands[i + 1];
            // Every key must be a name; any other type aborts with texts[17] before anything is
            // pushed.
            if (key.getType()!= ObjectType.NAME) {
                throw new PdfException(texts[17]);
            }
            dict.put((PdfName)key, val);
        }
        parser.push(dict);
        if (!depths.containsKey(parser))
            return;
        // Only a live count is decremented. Reaching 1 means the outermost dictionary has closed,
        // so the count drops to 0 to stop further tracking and the parser is told it is terminal.
        if (depths.get(parser) > 0) {
            depths.put(parser, depths.get(parser)-1);
            if (depths.get(parser) == 1) {
                depths.put(parser, 0);
                parser.setIsTerminal();
            }
        }
    }

    public final void streamBegin(PdfObjectParser parser) {
        try {
            // The stream dictionary must be on top of the operand stack, since the stream keyword
            // follows it directly.
            PdfObject dictObj = parser.index(0);
            if (dictObj.getType() != ObjectType.DICTIONARY) {
                    throw new PdfException(texts[13]+dictObj.getClass().getName());
            }
            PdfDictionary streamDict = (PdfDictionary) dictObj;
            
            // The parser must be an ExtendedParser, because only that type exposes the
            // StreamScanner used for seeking.
            ExtendedParser ep = TypeCast.as(parser, ExtendedParser.class);
            StreamScanner sscan = ep.getScanner();
            
            sscan.seekRelative(-1L);
            // Scanning begins one byte back, so a newline immediately before the current position
            // is still found when locating the start of the data.
            long streamStart = sscan.scanThroughNextNewline();

            long streamLen = getStreamLength(parser, streamDict);

            boolean recalcLength = false;
            
            streamDict.setIsStream(true);
            streamDict.setStreamStart(streamStart);
            // A missing, indirect, zero or negative Length forces a rescan.
            recalcLength = (streamLen <= 0L);
            
            if (streamLen > 0) {
                // Example: data starting at 100 with Length 50 is checked by reading the token at
                // 150. Only the word texts[15] there keeps the declared length; anything else sets
                // recalcLength.
                long streamEnd = streamStart + streamLen;
                sscan.seekTo(streamEnd);
                PdfToken endToken = sscan.getToken();

                // Set it back; the length is only trusted once the
                // following token has been confirmed.
                sscan.seekTo(streamEnd);
                if (endToken.getTokenType() != TokenType.WORD ||
                        !endToken.getText().equals(texts[15])) {
                    recalcLength = true;
                }
            }
            
            // Do we need to scan it to find the length?
            if (recalcLength) {
                sscan.seekTo(streamStart);
                AtomicReference<Boolean> reachedNonSpace = new AtomicReference<Boolean>();
                reachedNonSpace.set(false);
                // findStreamLength scans from streamStart and reports through reachedNonSpace
                // whether it met non-space content. The flag starts false, so an unchanged flag
                // means none was seen.
                streamLen = PdfContext.findStreamLength(sscan, streamStart, streamLen, reachedNonSpace);
                // Without non-space content, the parser is marked terminal and streamEnd opens a
                // range at the scanner's current position. Later dictionaries are then absorbed
                // into that range until objectEnd.
                if (!reachedNonSpace.get()) {
                    parser.setIsTerminal();
                    streamEnd(parser);
                }
                // The recalculated length is written back so later readers of the dictionary see
                // it.
                setStreamLength(streamDict, streamLen);
            }
            
        } catch (IOException e) {
            PdfExceptions.exception(texts[14], e);
        }
    }
    
    /**
     * Also called directly from streamBegin. Each call replaces currentRange, so an earlier range
     * that objectEnd has not recorded is dropped.
     */
    public final void streamEnd(PdfObjectParser parser) {
        try {
            inStream = true;
            currentRange = new StreamRange(parser.getScanner().getStream().getStreamPosition());
        } catch (IOException e) {
            PdfExceptions.exception(e);
        }
    }

    public final void objectEnd(PdfObjectParser parser) {
        // Take note of invalid stream, mark it as invalid.
        inStream = false;
        // A zero-length range is neither recorded nor cleared, and the next streamEnd replaces it.
        if (currentRange != null) {
            if (currentRange.getLength() > 0) {
                invalidRanges.add(currentRange);
                currentRange = null;
            }
        }
        // The parsed value sits on top with its ObjectDefinition just below it. Both are popped,
        // and the definition, now holding the value, is pushed back.
        PdfObject obj = parser.pop();
        PdfObject ident = parser.pop();
        if (ident.getType() != ObjectType.OBJECT_DEF) {
            throw new PdfException(texts[0]+ident);
        }
        ObjectDefinition idobj = ((ObjectDefinition)ident);
        idobj.setObject(obj);
        parser.push(idobj);
    }

    private long getStreamLength(PdfObjectParser parser, PdfDictionary streamDict) {
        // Returns 0 whenever the declared length can't be used directly: when it is absent, an
        // indirect definition, or any type other than a number. streamBegin treats 0 as a request
        // to rescan.
        PdfObject num = streamDict.get(texts[12]);
        if (num == null) {
            return 0L;
        }
        if (num.getType() == ObjectType.NUMBER) {
            return ((PdfNumber)num).getIValue();
        }
        if (num.getType() == ObjectType.OBJECT_DEF) {
            // Just go with 0; we'll recalculate it.
            return 0L;            
        }
        return 0L;
    }
    
    private void setStreamLength(PdfDictionary streamDict, long streamLen) {
        // The length is narrowed to int, so a value outside the int range does not keep its value;
        // the key written here is texts[1].
        streamDict.put(texts[1], new PdfNumber((int)streamLen));
    }
    
}
