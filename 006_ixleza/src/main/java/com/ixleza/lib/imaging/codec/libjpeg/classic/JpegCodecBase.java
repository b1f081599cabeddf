package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.products.AtalaInternal;

/**
 *
 * The base class for both JPEG enocoder and decoder.
 *
 *
 */
@AtalaInternal
public abstract class JpegCodecBase {
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    public JpegErrorManager m_err; /* Error handler module */
    public JpegProgressMonitor m_progress; /* Optional progress monitor */
    /**
     * Global state
     */
    public JpegState m_global_state;

    /**
     * States of the codec object
     */
    public enum JpegState {
        DESTROYED, CSTATE_START, DSTATE_START
    }

    // Removes the XOR mask from a string literal of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor
     * @param errorProcessor
     */
    public JpegCodecBase(JpegErrorHandler errorProcessor) {
        this(new JpegErrorManager(errorProcessor));
    }

    /**
     * Constructor
     * @param errorMgr
     */
    public JpegCodecBase(JpegErrorManager errorMgr) {
        setErr(errorMgr);
    }

    /**
     * Returns true if this object represents the decompressor
     * @return
     */
    public abstract boolean getIsDecompressor();

    /**
     * Obtains progress controller
     * @return
     */
    public JpegProgressMonitor getProgress() {
        return m_progress;
    }

    /**
     * Sets progress controller
     * @param progress
     */
    public void setProgress(JpegProgressMonitor progress) {
        if (progress == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.m_progress = progress;
    }

    /**
     * Obtains embedded error processor
     * @return
     */
    public JpegErrorManager getErr() {
        return m_err;
    }

    /**
     * Pointer to error handler
     * @param value
     */
    public void setErr(JpegErrorManager value) {
        if (value == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        m_err = value;
    }

    /**
     * Version ID for the JPEG library. Might be useful for tests like "if (getVersion().compareTo("90").&lt;0) .."
     */
    public static String getVersion() {
        return strings[1];
    }

    /**
     * Copyright notice
     * @return
     */
    public static String getCopyright() {
        return strings[3];
    }

    /**
     * Creates instance of JpegSampleArray
     * @param samplesPerRow
     * @param rows
     * @return
     */
    public static JpegSampleArray CreateSamplesArray(int samplesPerRow, int rows) {
        return new JpegSampleArray(samplesPerRow, rows);
    }

    /**
     * Creates instance of JpegBlockArray
     * @param blocksPerRow
     * @param rows
     * @return
     */
    public static JpegBlockArray CreateBlocksArray(int blocksPerRow, int rows) {
        return new JpegBlockArray(blocksPerRow, rows);
    }

    /**
     * Most of JPEG routines operate on byte arrays. Unfortunately, java byte type is always signed and therefore range
     * of values is from -128 to 127. This is often rather inconvenient, so convert a byte to int 0..255
     * @param value
     * @return
     */
    public static int ToUns8(byte value) {
        return value & 0xFF;
    }

    /**
     * Java short type is always signed and therefore range of values is from -32768 to 32767. This is often rather
     * inconvenient, so convert a short to int 0..65535
     * @param value
     * @return
     */
    public static int ToUns16(short value) {
        return value & 0xFFFF;
    }

    ///////////////// Common methods
    /**
     * Abort processing of a JPEG compression or decompression operation,  but don't destroy the object itself.
     */
    public void jpeg_abort() {
        // Reset overall state for possible reuse of object
        if (getIsDecompressor()) {
            m_global_state = JpegState.DSTATE_START;
            // Try to keep application from accessing now-deleted marker list.
            jpeg_decompress_struct dinfo = TypeCast.as(this, jpeg_decompress_struct.class);
            if (dinfo != null) {
                dinfo.m_marker_list = null;
            }
        }
        else {
            m_global_state = JpegState.CSTATE_START;
        }
    }

    /**
     * Destruction of the object.
     */
    public void jpeg_destroy() {
        m_global_state = JpegState.DESTROYED;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods used by different modules
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Raise an error and exit processing
     * @param code
     */
    public void ERREXIT(JpegMessageCode code) {
        ERREXIT(code.value());
    }

    /**
     * Raise an error and exit processing
     * @param code
     * @param parameters
     */
    public void ERREXIT(JpegMessageCode code, Object... parameters) {
        ERREXIT(code.value(), parameters);
    }

    /**
     * Raise an error and exit processing
     * @param code
     * @param parameters
     */
    public void ERREXIT(int code, Object... parameters) {
        m_err.m_msg_code = code;
        m_err.m_msg_parm = parameters;
        m_err.error_exit();
    }

    /**
     * Report error without exiting processing
     * @param code
     */
    public void WARNMS(JpegMessageCode code) {
        WARNMS(code.value());
    }

    /**
     * Report error without exiting processing
     * @param code
     * @param parameters
     */
    public void WARNMS(JpegMessageCode code, Object... parameters) {
        WARNMS(code.value(), parameters);
    }

    /**
     * Report error without exiting processing
     * @param code
     * @param parameters
     */
    public void WARNMS(int code, Object... parameters) {
        m_err.m_msg_code = code;
        m_err.m_msg_parm = parameters;
        m_err.emit_message(-1);
    }

    /**
     * Emit reporting message.
     * @param level
     * @param code
     */
    public void TRACEMS(int level, JpegMessageCode code) {
        TRACEMS(level, code.value());
    }

    /**
     * Emit reporting message.
     * @param level
     * @param code
     * @param parameters
     */
    public void TRACEMS(int level, JpegMessageCode code, Object... parameters) {
        TRACEMS(level, code.value(), parameters);
    }

    /**
     * Emit reporting message.
     * @param level
     * @param code
     * @param parameters
     */
    public void TRACEMS(int level, int code, Object... parameters) {
        m_err.m_msg_code = code;
        m_err.m_msg_parm = parameters;
        m_err.emit_message(level);
    }
}
