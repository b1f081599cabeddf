package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains information about the brush used in annotation, specifically its
 * color.
 */
public class AnnotationBrush implements Serializable {
    private static final long serialVersionUID = 1L;
    private Color _color;

    /**
     * Construct an AnnotationBrush with the given color.
     *
     * @param color Brush color.
     */
    public AnnotationBrush(Color color) {
        ImagingProduct.checkLicense();
        _color = color;
    }

    /**
     * This property represents the brush color.
     *
     * @return The brush color.
     */
    @AtalaXmpProp(format = "")
    public Color getColor() {
        return _color;
    }

    /**
     * This property represents the brush color.
     *
     * @param color
     *            The brush color.
     */
    public void setColor(Color color) {
        _color = color;
    }

    /**
     * Create a copy of this brush.
     *
     * @return The new brush.
     */
    @Override
    public AnnotationBrush clone() {
        AnnotationBrush brush = new AnnotationBrush(_color);
        brush.setColor(_color);

        return brush;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_color);
    }

    /**
     * Implement Equals to return true if all the fields match.
     *
     * @param obj The object to compare with this one.
     * @return Returns true if the fields all match, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AnnotationBrush)) return false;
        AnnotationBrush other = (AnnotationBrush)obj;
        if (!Objects.equals(_color, other._color)) return false;
        return true;
    }

    // Strings are stored XOR-masked; this restores the plain text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 7; break;
                case 1: key = 66; break;
                case 2: key = 42; break;
                case 3: key = 60; break;
                default: key = 36; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String colorNodeName = decode("");
    
    private static AnnotationBrush fromNode(Node node) {
        NodeList nodeList = node.getChildNodes();
        String colorS = "";
        for(int i = 0; i < nodeList.getLength(); i++) {
            if (NodeDeserializer.isWhiteSpace(nodeList.item(i))) {
                continue;
            }
            if (colorNodeName.equalsIgnoreCase(nodeList.item(i).getNodeName())) {
                colorS = NodeDeserializer.getTextContentWithNoWhiteSpace(nodeList.item(i));
            }
        }
        Color color = Color.FromARGB(Integer.parseInt(colorS));
        return new AnnotationBrush(color);
    }

    static Object parseNode(Node node) {

        if (node == null) return null;

        if(XmpFormatterFactory.isDotImage(node)) {
            return fromNode(node);
        }
        String val = NodeDeserializer.getTextContentWithNoWhiteSpace(node);
        if (val.indexOf("") < 1) return null;
        val = val.substring(1, val.indexOf(""));
        String[] vals = val.split("");
        int a,r,g,b;
        a = (Integer.parseInt(vals[0]));
        r = (Integer.parseInt(vals[1]));
        g = (Integer.parseInt(vals[2]));
        b = (Integer.parseInt(vals[3]));
        return new AnnotationBrush(new Color(a, r, g, b));
    }
}
