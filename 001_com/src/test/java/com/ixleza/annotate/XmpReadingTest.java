package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Color;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.midlevel.ClassNameMapper;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmpReadingTest {

    /**
     * Uses the default factory, which is not namespace-aware, so element names are matched exactly
     * as written.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Element value(String text) throws Exception {
        // Wraps the text in a <v> element, so each case is one element whose content is the value
        // to parse.
        return parse("<v>" + text + "</v>").getDocumentElement();
    }

    @Test
    void readsAnnotationFromXmp() throws Exception {
        Document doc = parse("<xmp><layer type='com.ixleza.annotate.EllipseData' assembly='a'>"
                + "<Rotation>90</Rotation></layer></xmp>");
        Element layer = (Element) doc.getElementsByTagName("layer").item(0);
        NodeDeserializer formatter = XmpFormatterFactory.getFormatterForDocument(doc);
        // the annotation tag, type attribute and .NET/Java prefixes are hidden strings: no tag is
        // recognised, the Java reader is chosen, and it finds no type on the node
        assertTrue(formatter instanceof ObjectDeserializer);
        assertFalse(XmpFormatterFactory.isDotImage(layer));
        assertFalse(XmpFormatterFactory.isJoltImage(layer));
        assertThrows(ClassNotFoundException.class, () -> formatter.DeserializeNode(layer));
        // the .NET reader: every node name "contains" the blank date marker, so nodes read as dates
        assertEquals(Date.class, new DotImageXmpNodeData(layer).getClassForNode());
        assertThrows(ClassCastException.class, () -> new LayerDeserializer().DeserializeNode(layer));
    }

    @Test
    void parsesValuesByTheirType() throws Exception {
        NodeDeserializer reader = new LayerDeserializer();
        // Surrounding whitespace, including the leading newline, is trimmed; the inner space
        // stays.
        assertEquals("a b", reader.ParseValue(value("\n  a b  "), String.class));
        assertEquals(7, reader.ParseValue(value(" 7 "), int.class));
        assertEquals(1.5f, reader.ParseValue(value("1.5"), Float.class));
        assertEquals(2.25, reader.ParseValue(value("2.25"), double.class));
        // The capitalised form "True" reads as true.
        assertEquals(true, reader.ParseValue(value("True"), boolean.class));
        // Dates are read as UTC. One day after the epoch is 24*60*60*1000 = 86400000 ms.
        assertEquals(new Date(86400000L), reader.ParseValue(value("1970-01-02T00:00:00Z"), Date.class));
        // A point reads either as "x, y" text or as X and Y child elements; whitespace between the
        // children is ignored.
        assertEquals(new Point2D.Double(10, 20.5), reader.ParseValue(value("10, 20.5"), Point2D.Double.class));
        assertEquals(new Point2D.Double(3, 4), reader.ParseValue(value("<X>3</X>\n <Y>4</Y>"), Point2D.Double.class));
        assertEquals(MirrorDirection.VERTICAL, reader.ParseValue(value("VERTICAL"), MirrorDirection.class));
        // A colour is a signed ARGB int: -65536 is 0xFFFF0000, which gives alpha 255 and red 255.
        assertEquals(new Color(255, 255, 0, 0), reader.ParseValue(value("-65536"), Color.class));
        // Each li child becomes one list element; these two timestamps read as dates at 0 and 1000
        // ms.
        assertEquals(Arrays.asList(new Date(0), new Date(1000)),
                reader.ParseValue(value("<li>1970-01-01T00:00:00Z</li> <li>1970-01-01T00:00:01Z</li>"), List.class));
        // A type with no parsing rule gives null rather than an exception.
        assertNull(reader.ParseValue(value("x"), Object.class));
    }

    @Test
    void penBrushAndFontNodesAroundTheirHiddenNames() throws Exception {
        // the colour's end marker is blank: nothing to read instead of substring(1, 0)
        assertNull(new LayerDeserializer().ParseValue(value("[255,1,2,3]"), AnnotationBrush.class));
        assertNull(AnnotationPen.parseNode(value("<Color>[255,1,2,3]</Color><Width>2</Width>")));
        assertNull(AnnotationPen.parseNode(null));
        assertNull(AnnotationBrush.parseNode(null));
        // no child is recognised (blank names), so the font is built from defaults: refused without licence
        assertThrows(IxlezaLicenseException.class,
                () -> new LayerDeserializer().ParseValue(value("<Name>Arial</Name>"), AnnotationFont.class));
    }

    @Test
    void layerReaderSkipsFieldsItCannotSet() throws Exception {
        EllipseData ellipse = new EllipseData();
        Element node = value("<Rotation>90</Rotation> <Bogus>x</Bogus>");
        new LayerDeserializer().PopulateLayer(ellipse, node.getChildNodes(), EllipseData.class);
        // Rotation stays 0 although the node holds 90. The unknown Bogus child does not make the
        // layer reader fail.
        assertEquals(0.0, ellipse.getRotation());
        // the Java reader fails the whole node instead
        assertThrows(ClassNotFoundException.class,
                () -> new ObjectDeserializer().SetProperties(ellipse, node.getChildNodes(), EllipseData.class));
    }

    @Test
    void primitiveNamesAndDotNetTypeNamesMapToJavaClasses() {
        ObjectDeserializer reader = new ObjectDeserializer();
        assertEquals(float.class, reader.primitiveClass("float"));
        // Only lowercase primitive names map; the boxed name "Float" gives null.
        assertNull(reader.primitiveClass("Float"));
        // The namespace and the assembly suffix are replaced by the Java package.
        assertEquals("com.ixleza.annotate.TextData", ClassNameMapper.toJavaClassName("Vendor.Annotate.TextData, Vendor.Annotate"));
        assertEquals("java.awt.geom.Point2D$Double", ClassNameMapper.toJavaClassName("System.Drawing.SizeF"));
        // A name with no mapping comes back unchanged.
        assertEquals("System.String", ClassNameMapper.toJavaClassName("System.String"));
    }
}
