package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

public class TwoPointCalloutLine extends CalloutLine {

    public TwoPointCalloutLine(final PdfPoint startPt, final PdfPoint endPt) {
        super();

        // The end point is checked before anything is stored, so a null end fails with this
        // message even when start is also null; a null start alone is caught by setStartPoint with
        // a different message.
        if (endPt == null)
        {
            throw new IllegalArgumentException(messages[1]);
        }

        setStartPoint(startPt);
        setEndPoint(endPt);
    }

    @Override
    public double[] toDoubleArray() {
        // Coordinates go out as start x, start y, end x, end y; ThreePointCalloutLine overrides
        // this to put its knee point between the two pairs.
        return new double[] { getStartPoint().getX(), getStartPoint().getY(), getEndPoint().getX(), getEndPoint().getY() };
    }

    // Properties

    private PdfPoint startPoint;

    private PdfPoint endPoint;

    public final PdfPoint getStartPoint() {
        return this.startPoint;
    }

    public final void setStartPoint(final PdfPoint value) {
        if (value == null) {
            throw new IllegalArgumentException(messages[2]);
        }

        this.startPoint = value;
    }

    public final PdfPoint getEndPoint() {
        return this.endPoint;
    }

    public final void setEndPoint(final PdfPoint value) {
        if (value == null) {
            throw new IllegalArgumentException(messages[0]);
        }

        this.endPoint = value;
    }

    /**
     * Messages indexed by the failing case: 0 for a null end in the setter, 1 for a null end in
     * the constructor, 2 for a null start.
     */
    private static final String[] messages = new String[] { decode(""), decode(""), decode("") };

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
