/*
 * Converts between text-appearance settings and a short run of content-stream operators.
 * toDAString writes only the non-default settings of a PdfTextAppearance into a PdfGraphics text
 * object, serializes it, and cuts out the span between two markers. In the other direction, the
 * constructor wraps a content string in fixed text from the static table. run then executes those
 * bytes with ContentStreamRunner against a document and xref table, rips the resulting display
 * list, and keeps the final graphics state. getGState stays null until a run completes.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.DisplayListRipper;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfGraphics;
import com.ixleza.pdfdoc.midlevel.ContentStreamRunner;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.XrefTable;
import com.ixleza.pdfdoc.midlevel.MLPdfLexer;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@AtalaInternal
public class TextAppearanceRenderer {
    /**
     * Holds the wrapped bytes. run rewinds this stream each time, so one renderer can be run more
     * than once.
     */
    private ByteArrayImageInputStream content;
    private GraphicsState gState;

    public TextAppearanceRenderer(String content) {

        // Table entries 4 and 5 surround the caller's content, so the runner parses it inside that
        // fixed prefix and suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]);
        sb.append(content);
        sb.append(strings[5]);

        byte[] contentBytes = new byte[0];
        try {
            // An empty entry 3 selects the platform default charset; otherwise entry 3 names the
            // charset. If that name is unsupported, the stream is built over the empty array set
            // above.
            contentBytes = strings[3].isEmpty() ? sb.toString().getBytes() : sb.toString().getBytes(strings[3]);
        } catch (UnsupportedEncodingException ex) {
        }

        this.content = new ByteArrayImageInputStream(contentBytes);
    }

    public void run(PdfDocument document, XrefTable xref) {
        try {
            // Rewinding is needed because the lexer and the runner both read the same stream from
            // its current position.
            content.seek(0);

            ContentStreamRunner stream = new ContentStreamRunner(document, xref, content,
                    new MLPdfLexer(content));
            stream.run();
            // Rip the DL.
            DisplayListRipper r = new DisplayListRipper();
            // The state kept is whatever the ripper reports after the whole list has been replayed
            // into it. An IOException skips setGState, so the previous state stays.
            stream.getGraphics().getDisplayList().rip(r);
            // Store the gState for the finished rip.
            setGState(r.getGS().getCurrent());
        } catch (IOException ex) {
        }

    }

    public final GraphicsState getGState() {
        return gState;
    }

    public final void setGState(GraphicsState gState) {
        this.gState = gState;
    }

    /**
     * Six entries set by the static initializer. Entries 0 to 2 serve toDAString (end marker,
     * start marker, charset) and entries 3 to 5 serve the constructor (charset, prefix, suffix).
     */
    private static final String[] strings;
    /**
     * Each setter runs only when the appearance reports a non-default value, so the output has no
     * redundant operators. The font name passes through map first, so the emitted name can differ
     * from getFontName(). The inner catches rethrow unchanged; the outer catch rethrows unchecked.
     */
    public static String toDAString(PdfTextAppearance appearance, StringMappingFunc map) {
        try {
            PdfGraphics graphics = new PdfGraphics();

            try {
                graphics.beginText();
                if (!appearance.isCharacterSpacingDefault()) {
                    graphics.setCharSpacing(appearance.getCharacterSpacing());
                }
            } catch (PdfException ex) {
                throw ex;
            }
            try {
                if (!appearance.isWordSpacingDefault()) {
                    graphics.setWordSpacing(appearance.getWordSpacing());
                }
            } catch (PdfException ex) {
                throw ex;
            }
            try {
                if (!appearance.isHorizontalScalingDefault()) {
                    graphics.setTextHorizontalScalePercentage(appearance.getHorizontalScaling());
                }
            } catch (PdfException ex) {
                throw ex;
            }
            try {
                if (!appearance.isLeadingDefault()) {
                    graphics.setTextLeading(appearance.getLeading());
                }
            } catch (PdfException ex) {
                throw ex;
            }

            try {
                if (!appearance.isRiseDefault()) {
                    graphics.setTextRise(appearance.getRise());
                }
            } catch (PdfException ex) {
                throw ex;
            }

            try {
                if (!appearance.isRenderModeDefault()) {
                    graphics.setTextRenderingMode(appearance.getRenderMode().toMLTextRenderMode());
                }
            } catch (PdfException ex) {
                throw ex;
            }

            try {
                if (appearance.needsStrokeColor()) {
                    PdfGraphicsColors.setStrokeColor(graphics, appearance.getStrokeColor());
                }
            } catch (PdfException ex) {
                throw ex;
            }

            try {
                if (appearance.needsFillColor()) {
                    PdfGraphicsColors.setColor(graphics, appearance.getFillColor());
                }
            } catch (PdfException ex) {
                throw ex;
            }

            String mappedName = map.map(appearance.getFontName());

            try {
                graphics.setFont(mappedName, appearance.getFontSize());

                // An identity matrix writes no transform operator.
                if (!appearance.getMatrix().isIdentity()) {
                    graphics.transform(appearance.getMatrix());
                }
            } catch (PdfException ex) {
                throw ex;
            }

            graphics.endText();

            MemoryImageOutputStream stream = new MemoryImageOutputStream();
            try {
                graphics.internalToStream(stream);
                // reset stream to fetch all data.
                stream.seek(0);
            } catch (IOException ex) {
                PdfExceptions.exception(ex);
            }
            byte[] ret = stream.toArray();

            // The bytes are decoded with the default charset when entry 2 is empty, and with the
            // named charset otherwise.
            String strRet = new String(ret, strings[2].isEmpty() ? Charset.defaultCharset() : Charset.forName(strings[2]));
            // The result starts two characters past the first entry 1 and ends before the last
            // entry 0, then is trimmed. If entry 1 is absent, indexOf returns -1 and the start
            // becomes 1. If the end falls before the start, substring throws
            // StringIndexOutOfBoundsException.
            int keywordStart = strRet.indexOf(strings[1]) + 2;
            int keywordEnd = strRet.lastIndexOf(strings[0]);
            return strRet.substring(keywordStart, keywordEnd).trim();
        } catch (PdfException ex) {
            // sneakyThrow never returns. Writing throw here ends the path for the compiler, and
            // the PdfException reaches callers without a throws clause.
            throw sneakyThrow(ex);
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at run time and the same exception object is
        // thrown.
        throw (T) thrown;
    }

    static {
        // Each pass decodes the current encoded text, stores it at index, then sets the next index
        // and state. The first pass (state -1) fills entry 0, states 0 to 3 fill entries 1 to 4,
        // and state 4 fills entry 5, publishes the array and leaves the loop.
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int state = -1;
        l1: for (;;) {
            char chars[] = encoded.toCharArray();
            // XOR each character with the rotating key
            for (int pos = 0, length = chars.length; pos < length; ++pos) {
                int key;
                // The key cycles by position; for example, position 7 gives 7 % 5 = 2 and key 63.
                switch (pos % 5) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Construct resulting string
            String value = new String(chars).intern();
            // Move to next output
            switch (state) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue l1;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue l1;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue l1;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue l1;
                case 4:
                    decoded[index] = value;
                    strings = decoded;
                    break l1;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue l1;
            }
        }
    }
}
