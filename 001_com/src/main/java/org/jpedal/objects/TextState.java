package org.jpedal.objects;

/**
 * Text state of a graphics state; saved and restored with it.
 */
public class TextState implements Cloneable {

    @Override
    public TextState clone() {
        try {
            // The class implements Cloneable, so super.clone cannot throw here. The copy is
            // shallow.
            return (TextState) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
