package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains information necessary to define the font used in annotation.
 */
public class AnnotationFont implements Serializable {
    private static final long serialVersionUID = 1L;
    private String _name;
    private float _size = 12.0f;
    private boolean _bold;
    private boolean _italic;
    private boolean _underline;
    private boolean _strikeout;
    private int _charSet;

    /**
     * Construct an AnnotationFont with default values.
     */
    public AnnotationFont() {
        _name = strings[0];
        ImagingProduct.checkLicense();
    }

    /**
     * Construct an AnnotationFont with given font information.
     *
     * @param name Name of the font.
     * @param size Font size in points.
     */
    public AnnotationFont(String name, float size) {
        _name = strings[8];
        ImagingProduct.checkLicense();
        _name = name;
        _size = size;
    }

    /**
     * Construct an AnnotationFont with given font parameters.
     *
     * @param name Name of the font.
     * @param size Font size in points.
     * @param bold True if the font is bold.
     * @param italic True if the font is italic.
     * @param underline True if the font is underlined.
     * @param strikeout True if the font is strikethrough.
     */
    public AnnotationFont(String name, float size, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        _name = strings[9];
        ImagingProduct.checkLicense();
        _name = name;
        _size = size;
        _bold = bold;
        _italic = italic;
        _underline = underline;
        _strikeout = strikeout;
    }

    /**
     * The character set of the font.
     *
     * @return The character set.
     */
    @AtalaXmpProp
    public int getCharSet() {
        return _charSet;
    }

    /**
     * The character set of the font.
     *
     * @param charSet Character set.
     */
    public void setCharSet(int charSet) {
        _charSet = charSet;
    }

    /**
     * True if the font is bold.
     *
     * @return True if the font is bold.
     */
    @AtalaXmpProp
    public boolean getBold() {
        return _bold;
    }

    /**
     * Set whether the font is bold.
     *
     * @param bold True if the font is bold.
     */
    public void setBold(boolean bold) {
        _bold = bold;
    }

    /**
     * True if the font is italic. 
     *  
     * @return True if the font is italic.
     */
    @AtalaXmpProp
    public boolean getItalic() {
        return _italic;
    }

    /**
     * Set whether the font is italic.
     *  
     * @param italic True if the font is italic.
     */
    public void setItalic(boolean italic) {
        _italic = italic;
    }

    /**
     * True if the font is underlined.
     *
     * @return True if the font is underlined.
     */
    @AtalaXmpProp
    public boolean getUnderline() {
        return _underline;
    }

    /**
     * Set whether the font is underlined.
     *
     * @param underline True if the font is underlined.
     */
    public void setUnderline(boolean underline) {
        this._underline = underline;
    }

    /**
     * True if the font is strikethrough.
     *
     * @return True if the font is strikethrough.
     */
    @AtalaXmpProp
    public boolean getStrikeout() {
        return _strikeout;
    }

    /**
     * Set whether the font is strikethrough.
     *
     * @param strikeout True if the font is strikethrough.
     */
    public void setStrikeout(boolean strikeout) {
        this._strikeout = strikeout;
    }

    /**
     * The size of the font.
     *
     * @return Size of the font.
     */
    @AtalaXmpProp
    public float getSize() {
        return _size;
    }

    /**
     * Set the size of the font.
     *
     * @param size Font size in points.
     */
    public void setSize(float size) {
        _size = size;
    }

    /**
     * The name of the font.
     * 
     * @return The name of the font.
     */
    @AtalaXmpProp
    public String getName() {
        return _name;
    }

    /**
     * Set the name of the font.
     *
     * @param name Font name.
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Create a copy of this base font.
     *
     * @return The new font.
     */
    @Override
    public AnnotationFont clone() {
        AnnotationFont font = new AnnotationFont(_name, _size, _bold, _italic, _underline, _strikeout);
        font.setCharSet(_charSet);
        return font;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_name, _size, _bold, _italic, _underline, _strikeout, _charSet);
    }

    /**
     * Implement Equals to return true if all the fields match.
     *
     * @param obj The object to compare with this one.
     * @return Returns true if the fields all match, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AnnotationFont)) return false;
        AnnotationFont other = (AnnotationFont) obj;
        if (_charSet != other.getCharSet()) return false;
        if (_bold != other.getBold()) return false;
        if (_italic != other.getItalic()) return false;
        if (_underline != other.getUnderline()) return false;
        if (_strikeout != other.getStrikeout()) return false;
        if (_size != other.getSize()) return false;
        if (!Objects.equals(_name, other.getName())) return false;
        return true;
    }

    // Strings are stored XOR-masked; this restores the plain text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 11; break;
                case 1: key = 57; break;
                case 2: key = 110; break;
                case 3: key = 112; break;
                default: key = 72; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String[] strings;
    
    static {
        String[] lookupArray = new String[10];
        lookupArray[0] = decode("");
        lookupArray[1] = decode("");
        lookupArray[2] = decode("");
        lookupArray[3] = decode("");
        lookupArray[4] = decode("");
        lookupArray[5] = decode("");
        lookupArray[6] = decode("");
        lookupArray[7] = decode("");
        lookupArray[8] = decode("");
        lookupArray[9] = decode("");
        strings = lookupArray;
    }
    
    static AnnotationFont fromNode(Node node) {
        NodeList nodes = node.getChildNodes();
        String name = "";
        float size = 0;
        String charSet = "";
        String bold = "";
        String italic = "";
        String underline = "";
        String strikeout = "";
        for (int i = 0; i < nodes.getLength(); i++) {
            if (NodeDeserializer.isWhiteSpace(nodes.item(i))) {
                continue;
            }
            String nodeName = nodes.item(i).getNodeName();
            String nodeValue = NodeDeserializer.getTextContentWithNoWhiteSpace(nodes.item(i));
            if (nodeName.equals(strings[6])) name = nodeValue;
            else if (nodeName.equals(strings[3])) size = Float.parseFloat(nodeValue);
            else if (nodeName.equals(strings[2])) charSet = nodeValue;
            else if (nodeName.equals(strings[4])) bold = nodeValue;
            else if (nodeName.equals(strings[5])) italic = nodeValue;
            else if (nodeName.equals(strings[1])) underline = nodeValue;
            else if (nodeName.equals(strings[7])) strikeout = nodeValue;
        }
        
        AnnotationFont font = new AnnotationFont(name, size);
        font.setBold(Boolean.parseBoolean(bold));
        font.setUnderline(Boolean.parseBoolean(underline));
        font.setStrikeout(Boolean.parseBoolean(strikeout));
        font.setItalic(Boolean.parseBoolean(italic));
        font.setCharSet(charSet.length() == 0 ? 0 : Integer.parseInt(charSet));
        
        return font;
    }
}
