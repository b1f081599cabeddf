package com.ixleza.annotate;

import com.ixleza.imaging.Color;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads annotation data from the nodes of an XMP document.
 */
public abstract class NodeDeserializer {

    /**
     * True if the node is a text node holding only white space.
     *
     * @param node The node to test.
     * @return True for white space.
     */
    public static boolean isWhiteSpace(Node node) {
        // Only text nodes count; comments and elements are never white space.
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() == 0;
    }

    /**
     * The text of the node without leading and trailing white space.
     *
     * @param node The node.
     * @return Its trimmed text, "" if it has none.
     */
    public static String getTextContentWithNoWhiteSpace(Node node) {
        String text = node.getTextContent();
        return text == null ? "" : text.trim();
    }

    abstract void deserializeInto(Collection<AnnotationData> layers, Node child) throws Exception;

    /**
     * Create the annotation data the node describes.
     *
     * @param node The node of the annotation.
     * @return The annotation data.
     * @throws Exception The node cannot be read.
     */
    public abstract AnnotationData DeserializeNode(Node node) throws Exception;

    /**
     * Read the value of a node as the given type.
     *
     * @param node The node holding the value.
     * @param valueClass The type of the value.
     * @return The value, null for a type that cannot be read.
     * @throws Exception The value cannot be read.
     */
    protected Object ParseValue(Node node, Class<?> valueClass) throws Exception {
        // Every branch reads the trimmed text, so surrounding white space never reaches a parser.
        String text = getTextContentWithNoWhiteSpace(node);
        if (valueClass == String.class)
            return text;
        // An empty or non-numeric text throws NumberFormatException.
        if (valueClass == int.class || valueClass == Integer.class)
            return Integer.valueOf(Integer.parseInt(text));
        if (valueClass == float.class || valueClass == Float.class)
            return Float.valueOf(Float.parseFloat(text));
        if (valueClass == double.class || valueClass == Double.class)
            return Double.valueOf(Double.parseDouble(text));
        // Never throws: any text other than "true", in any case, reads as false.
        if (valueClass == boolean.class || valueClass == Boolean.class)
            return Boolean.valueOf(Boolean.parseBoolean(text));
        // The text must be an XML Schema date-time, or an IllegalArgumentException is thrown.
        if (valueClass == Date.class)
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
        if (valueClass == Point2D.Double.class) {
            // Splits on commas, semicolons and white space: "1.5, 2" reads as (1.5, 2.0). Fewer
            // than two parts throw; extra parts are ignored.
            String[] xy = text.split("[,;\\s]+");
            return new Point2D.Double(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
        }
        // Checked before the enum and AnnotationData tests, so any List type is read as the child
        // items.
        if (List.class.isAssignableFrom(valueClass))
            return ParseArrayList(node);
        if (valueClass.isEnum())
            return enumValue(valueClass, text);
        if (valueClass == AnnotationBrush.class)
            return AnnotationBrush.parseNode(node);
        if (valueClass == AnnotationPen.class)
            return AnnotationPen.parseNode(node);
        if (valueClass == AnnotationFont.class)
            return AnnotationFont.fromNode(node);
        // parseInt accepts only a signed decimal int, so an ARGB value above 2147483647 must be
        // written as its negative.
        if (valueClass == Color.class)
            return Color.FromARGB(Integer.parseInt(text));
        // Tested last, so the types above are never read as annotations.
        if (AnnotationData.class.isAssignableFrom(valueClass))
            return DeserializeNode(node);
        return null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object enumValue(Class<?> enumClass, String name) {
        // The name must match a constant exactly, case included, or IllegalArgumentException is
        // thrown.
        return Enum.valueOf((Class<? extends Enum>) enumClass, name);
    }

    /**
     * Read the child nodes as the items of a list, each by its own type.
     *
     * @param node The node of the list.
     * @return The items.
     * @throws Exception An item cannot be read.
     */
    protected ArrayList<?> ParseArrayList(Node node) throws Exception {
        ArrayList<Object> list = new ArrayList<Object>();
        NodeList children = node.getChildNodes();
        for (int index = 0; index < children.getLength(); index++) {
            Node item = children.item(index);
            // White-space text between child elements is skipped, so formatting adds no items.
            if (!isWhiteSpace(item))
                list.add(ParseValue(item, classFromNode(item)));
        }
        return list;
    }

    /**
     * The Java type name the node is written with, "" if it has none.
     */
    String checkForType(Node node) {
        return XmpFormatterFactory.getTypeName(node);
    }

    /**
     * The class the node is written with.
     */
    Class<?> classFromNode(Node node) throws ClassNotFoundException {
        // Passing false means the class is only looked up; its static initializers do not run yet.
        // forName does not resolve names like "int" (primitiveClass maps those), and an empty type
        // name throws ClassNotFoundException.
        return Class.forName(checkForType(node), false, NodeDeserializer.class.getClassLoader());
    }

    /**
     * The primitive class of the given name (as "int"), null if there is none.
     */
    Class<?> primitiveClass(String primitiveName) {
        // void is not listed, so "void" gives null.
        Class<?>[] primitives = { int.class, float.class, double.class, boolean.class, long.class, short.class,
                byte.class, char.class };
        for (Class<?> primitive : primitives) {
            if (primitive.getName().equals(primitiveName))
                return primitive;
        }
        return null;
    }
}
