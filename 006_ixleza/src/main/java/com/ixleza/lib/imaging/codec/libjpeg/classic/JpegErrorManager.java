package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.products.AtalaInternal;

import java.util.Arrays;

/**
 * Error manager: formats the messages of the library and hands them to a {@link JpegErrorHandler}.
 */
@AtalaInternal
public class JpegErrorManager {
    public int m_msg_code; /* message code of the last message */
    public Object[] m_msg_parm; /* its parameters */
    public int m_trace_level; /* highest trace level still shown */
    public int m_num_warnings; /* number of warnings emitted */

    /**
     * May be null: messages are then dropped, and errors still throw.
     */
    private final JpegErrorHandler handler;

    public JpegErrorManager(JpegErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * Reports the current message as an error and stops processing by throwing.
     */
    public void error_exit() {
        String text = format_message();
        if (handler != null) {
            handler.message(0, text);
        }
        // Throwing is what stops the library; this method never returns normally.
        throw new IllegalStateException(text);
    }

    /**
     * Reports the current message: level -1 is a warning (only the first is shown unless tracing is at level 3 or
     * more), level 0 and up are trace messages shown up to the trace level.
     */
    public void emit_message(int level) {
        if (level < 0) {
            // Every warning is counted, including those not shown.
            if (m_num_warnings == 0 || m_trace_level >= 3) {
                output_message(level);
            }
            m_num_warnings++;
        }
        else if (m_trace_level >= level) {
            output_message(level);
        }
    }

    private void output_message(int level) {
        if (handler != null) {
            handler.message(level, format_message());
        }
    }

    /**
     * The current message as text: its code and parameters.
     */
    public String format_message() {
        JpegMessageCode[] codes = JpegMessageCode.values();
        // A code outside the enum prints as its number: 1 gives "JERR_BAD_VIRTUAL_ACCESS", 7 gives
        // "7".
        String name = m_msg_code >= 0 && m_msg_code < codes.length ? codes[m_msg_code].name() : String.valueOf(m_msg_code);
        // Parameters are appended as in "NAME [a, b]".
        return m_msg_parm == null || m_msg_parm.length == 0 ? name : name + " " + Arrays.toString(m_msg_parm);
    }
}
