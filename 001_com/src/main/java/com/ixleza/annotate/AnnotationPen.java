package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains information about the pen used for annotation, specifically the line
 * color and width (in pixels).
 */
public class AnnotationPen implements Serializable {
    private static final long serialVersionUID = 1L;
    private Color _color;
    private float _width;

    // Strings are stored XOR-masked; this restores the plain text.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 104; break;
                case 1: key = 106; break;
                case 2: key = 124; break;
                case 3: key = 28; break;
                default: key = 65; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static final String[] strings;
    
    static {
        String[] lookupArray = new String[2];
        lookupArray[0] = decode("");
        lookupArray[1] = decode("");
        strings = lookupArray;
    }

    /**
     * Construct an AnnotationPen with the given color and width.
     * 
     * @param color
     *            Pen color.
     * @param width
     *            Pen width in pixels.
     */
    public AnnotationPen(Color color, float width) {
        ImagingProduct.checkLicense();
        _color = color;
        _width = width;
    }

    /**
     * Construct an AnnotationPen with the given color.
     * 
     * @param color
     *            Pen color.
     */
    public AnnotationPen(Color color) {
        ImagingProduct.checkLicense();
        _color = color;
    }

    /**
     * This property represents the pen color.
     * 
     * @return The pen color.
     */
    @AtalaXmpProp(format = "")
    public Color getColor() {
        return _color;
    }

    /**
     * This property represents the pen color.
     * 
     * @param color
     *            The pen color.
     */
    public void setColor(Color color) {
        _color = color;
    }

    /**
     * The pen width in pixels.
     * 
     * @return Pen width in pixels.
     */
    @AtalaXmpProp
    public float getWidth() {
        return _width;
    }

    /**
     * Set the pen width in pixels.
     * 
     * @param width
     *            Pen line width.
     */
    public void setWidth(float width) {
        _width = width;
    }

    /**
     * Create a copy of this base pen.
     * 
     * @return The new pen.
     */
    @Override
    public AnnotationPen clone() {
        AnnotationPen pen = new AnnotationPen(_color);
        pen.setWidth(_width);

        return pen;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_color, _width);
    }

    /**
     * Implement Equals to return true if all the fields match.
     * 
     * @param obj
     *            The object to compare with this one.
     * @return Returns true if the fields all match, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AnnotationPen))
            return false;
        AnnotationPen other = (AnnotationPen) obj;
        if (!Objects.equals(_color, other._color))
            return false;
        if (_width != other._width)
            return false;
        return true;
    }

    static Object parseNode(Node node) {
        if (node == null) return null;
        NodeList nodes = node.getChildNodes();
        String width = "";
        String color = "";
        for (int i = 0; i < nodes.getLength(); i++) {
            if (NodeDeserializer.isWhiteSpace(nodes.item(i))) continue;
            String nodeName = nodes.item(i).getNodeName();
            String nodeValue = NodeDeserializer.getTextContentWithNoWhiteSpace(nodes.item(i));
            if (nodeName.equals(strings[1])) {
                width = nodeValue;
            } else if (nodeName.equals(strings[0])) {
                color = nodeValue;
            }
        }
        if (XmpFormatterFactory.isDotImage(node)) {
            return fromParts(node, width, color);
        }
        if (color.indexOf("") < 1) return null;
        color = color.substring(1, color.indexOf(""));
        String[] vals = color.split("");
        int a, r, g, b;
        a = (Integer.parseInt(vals[0]));
        r = (Integer.parseInt(vals[1]));
        g = (Integer.parseInt(vals[2]));
        b = (Integer.parseInt(vals[3]));
        float wid = (Float.parseFloat(width));
        Color col = new Color(a, r, g, b);
        return new AnnotationPen(col, wid);
    }

    private static Object fromParts(Node node, String width, String color) {

        float w = (Float.parseFloat(width));
        Color col = Color.FromARGB(Integer.parseInt(color));
        return new AnnotationPen(col, w);
    }
    
}
