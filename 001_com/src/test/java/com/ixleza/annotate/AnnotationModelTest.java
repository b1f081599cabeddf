package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Color;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AnnotationModelTest {

    private static final Color RED = new Color(255, 255, 0, 0);

    @Test
    void walksTheTreeDepthFirst() {
        EllipseData ellipse = new EllipseData();
        TextData text = new TextData();
        LayerData inner = new LayerData();
        inner.getItems().add(text);
        LayerData root = new LayerData();
        root.getItems().addAll(Arrays.asList(ellipse, inner, new LayerData()));
        List<AnnotationData> seen = new ArrayList<AnnotationData>();
        for (AnnotationData d : new DFAnnotationDataIterator(root))
            seen.add(d);
        // Pre-order walk: each layer comes before its items, and an empty layer still appears as
        // one entry of its own.
        assertEquals(Arrays.asList(root, ellipse, inner, text, root.getItems().get(2)), seen);
    }

    @Test
    void walkOfOneAnnotationOrOfNothing() {
        EllipseData ellipse = new EllipseData();
        List<AnnotationData> seen = new ArrayList<AnnotationData>();
        // A root that is not a layer yields only itself.
        new DFAnnotationDataIterator(ellipse).forEach(seen::add);
        assertEquals(Arrays.asList(ellipse), seen);
        assertThrows(IllegalArgumentException.class, () -> new DFAnnotationDataIterator(null));
    }

    @Test
    void penBrushAndFontAreRefusedWithoutLicence() {
        // Both the constructor and clone run inside the lambda; the test only requires the licence
        // exception from the pair.
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationPen(RED, 2f).clone());
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationBrush(RED));
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationFont("Arial", 10f, true, false, false, false));
        // behind the check: value equality
        assertEquals(Unlicensed.pen(RED, 2f), Unlicensed.pen(new Color(255, 255, 0, 0), 2f));
        assertNotEquals(Unlicensed.pen(RED, 2f), Unlicensed.pen(RED, 3f));
    }

    @Test
    void equalValuesHashAlikeAndNullsOrOtherTypesAreNotEqual() {
        AnnotationPen pen = Unlicensed.pen(RED, 2f);
        assertEquals(pen.hashCode(), Unlicensed.pen(RED, 2f).hashCode());
        assertEquals(Unlicensed.brush(RED).hashCode(), Unlicensed.brush(new Color(255, 255, 0, 0)).hashCode());
        assertFalse(pen.equals(Unlicensed.brush(RED)));
        // A brush with a null colour must not equal a coloured one, so equals must handle a null
        // colour on its own side.
        assertFalse(Unlicensed.brush(null).equals(Unlicensed.brush(RED)));
        assertFalse(pen.equals(null));

        // Fonts made without a constructor have all fields at their defaults and so compare equal.
        // Changing the char set alone breaks equality.
        AnnotationFont a = Unlicensed.instance(AnnotationFont.class);
        AnnotationFont b = Unlicensed.instance(AnnotationFont.class);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.setCharSet(2);
        assertNotEquals(a, b);
    }

    @Test
    void cloneCopiesTheGeometryItCanChangeOnItsOwn() {
        LayerData layer = new LayerData();
        layer.setLocation(new Point2D.Double(1, 2));
        layer.getTransform().translate(3, 4);
        layer.setShadowOffset(new Point2D.Double(5, 5));
        layer.getItems().add(new EllipseData());
        LayerData copy = layer.clone();
        // Each change to the copy is checked against the original below: location, transform and
        // shadow offset must be separate objects, and the item list must be a new list of cloned
        // items.
        copy.getLocation().x = 9;
        copy.getTransform().scale(2, 2);
        copy.getShadowOffset().y = 9;
        copy.getItems().add(new TextData());
        assertEquals(new Point2D.Double(1, 2), layer.getLocation());
        assertEquals(1.0, layer.getTransform().getScaleX());
        assertEquals(5.0, layer.getShadowOffset().y);
        assertEquals(1, layer.getItems().size());
        assertNotSame(layer.getItems().get(0), copy.getItems().get(0));
        assertTrue(copy.getItems().get(0) instanceof EllipseData);
        // brushes are copied through their licence-checking constructor
        EllipseData ellipse = new EllipseData();
        ellipse.setFill(Unlicensed.brush(RED));
        assertThrows(IxlezaLicenseException.class, ellipse::clone);
    }
}
