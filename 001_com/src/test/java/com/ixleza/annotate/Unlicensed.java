package com.ixleza.annotate;

import com.ixleza.imaging.Color;

import sun.reflect.ReflectionFactory;

/**
 * Test helper: brushes, pens and fonts whose licence-checking constructors
 * always refuse are made without running a constructor, so the code behind
 * the check can be tested directly.
 */
public final class Unlicensed {

    private Unlicensed() {
    }

    public static <T> T instance(Class<T> type) {
        try {
            // Uses a serialization constructor based on Object's, so no constructor of the type
            // runs and its field initialisers are skipped. Every field keeps its default value.
            return type.cast(ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(type, Object.class.getDeclaredConstructor()).newInstance());
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static AnnotationBrush brush(Color color) {
        AnnotationBrush brush = instance(AnnotationBrush.class);
        brush.setColor(color);
        return brush;
    }

    public static AnnotationPen pen(Color color, float width) {
        AnnotationPen pen = instance(AnnotationPen.class);
        pen.setColor(color);
        pen.setWidth(width);
        return pen;
    }
}
