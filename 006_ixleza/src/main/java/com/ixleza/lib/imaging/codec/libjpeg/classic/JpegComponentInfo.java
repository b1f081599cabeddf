package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * The basic info about one component (color channel).
 *
 *
 */
@AtalaInternal
public class JpegComponentInfo {
    private int componentId; /* identifier for this component */
    private int componentIndex; /* its index in SOF or m_comp_info[] */
    private int hSampFactor; /* horizontal sampling factor */
    private int vSampFactor; /* vertical sampling factor */
    private int quantTblNo; /* quantization table selector */
    private int dcTblNo; /* DC Huffman table selector */
    private int acTblNo; /* AC Huffman table selector */
    private int widthInBlocks; /* width of component, in blocks */
    public int height_in_blocks; /* height of component, in blocks */
    public int DCT_scaled_size;
    public int downsampled_width; /* component width in samples */
    public int downsampled_height; /* component height in samples */
    public boolean component_needed; /* do we need the value of this component for output? */
    public int MCU_width;
    public int MCU_height;
    public int MCU_blocks; /* number of blocks per MCU, horizontally, vertically, in total */
    public int MCU_sample_width; /* number of samples per MCU component */
    public int last_col_width; /* number of samples in the last column in a full MCU */
    public int last_row_height; /* number of rows in the last MCU row in this component */
    public JpegQuantTable quant_table;

    private static final String strings = decode("");

    // Removes the XOR mask from a string literal of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public JpegComponentInfo() {
    }

    public void Assign(JpegComponentInfo other) {
        componentId = other.componentId;
        componentIndex = other.componentIndex;
        hSampFactor = other.hSampFactor;
        vSampFactor = other.vSampFactor;
        quantTblNo = other.quantTblNo;
        dcTblNo = other.dcTblNo;
        acTblNo = other.acTblNo;
        widthInBlocks = other.widthInBlocks;
        height_in_blocks = other.height_in_blocks;
        DCT_scaled_size = other.DCT_scaled_size;
        downsampled_width = other.downsampled_width;
        downsampled_height = other.downsampled_height;
        component_needed = other.component_needed;
        MCU_width = other.MCU_width;
        MCU_height = other.MCU_height;
        MCU_blocks = other.MCU_blocks;
        MCU_sample_width = other.MCU_sample_width;
        last_col_width = other.last_col_width;
        last_row_height = other.last_row_height;
        quant_table = other.quant_table;
    }

    /**
     * Identifier for this component
     * @return
     */
    public int getComponent_id() {
        return componentId;
    }

    /**
     * Identifier for this component
     * @param value
     */
    public void setComponent_id(int value) {
        componentId = value;
    }

    /**
     * Its index in SOF or m_comp_info[]
     * @return
     */
    public int getComponent_index() {
        return componentIndex;
    }

    /**
     * Its index in SOF or m_comp_info[]
     * @param value
     */
    public void setComponent_index(int value) {
        componentIndex = value;
    }

    /**
     * Horizontal sampling factor.
     * @return
     */
    public int getH_samp_factor() {
        return hSampFactor;
    }

    /**
     * Horizontal sampling factor.
     * @param value
     */
    public void setH_samp_factor(int value) {
        hSampFactor = value;
    }

    /**
     * Vertical sampling factor.
     * @return
     */
    public int getV_samp_factor() {
        return vSampFactor;
    }

    /**
     * Vertical sampling factor.
     * @param value
     */
    public void setV_samp_factor(int value) {
        vSampFactor = value;
    }

    /**
     * Quantization table selector.
     * @return
     */
    public int getQuant_tbl_no() {
        return quantTblNo;
    }

    /**
     * Quantization table selector.
     * @param value
     */
    public void setQuant_tbl_no(int value) {
        quantTblNo = value;
    }

    /**
     * DC Huffman table selector.
     * @return
     */
    public int getDc_tbl_no() {
        return dcTblNo;
    }

    /**
     * DC Huffman table selector.
     * @param value
     */
    public void setDc_tbl_no(int value) {
        dcTblNo = value;
    }

    /**
     * AC Huffman table selector.
     * @return
     */
    public int getAc_tbl_no() {
        return acTblNo;
    }

    /**
     * AC Huffman table selector.
     * @param value
     */
    public void setAc_tbl_no(int value) {
        acTblNo = value;
    }

    /**
     * Width of component, in blocks
     * @return
     */
    public int getWidth_in_blocks() {
        return widthInBlocks;
    }

    /**
     * Width of component, in blocks
     * @param value
     */
    public void setWidth_in_blocks(int value) {
        widthInBlocks = value;
    }

    /**
     * Image width in samples
     * @return
     */
    public int getDownsampled_width() {
        return downsampled_width;
    }

    /**
     * Creates an array of component instances given the count of components expected
     * @param count
     * @return
     */
    public static JpegComponentInfo[] createArrayOfComponents(int count) {
        if (count < 0) {
            throw new IllegalArgumentException(strings);
        }
        JpegComponentInfo[] result = new JpegComponentInfo[count];
        for (int i = 0; i < result.length; i++) {
            result[i] = new JpegComponentInfo();
        }
        return result;
    }
}
