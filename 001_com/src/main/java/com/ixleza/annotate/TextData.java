package com.ixleza.annotate;

/**
 * A text box: the text in its font and font brush, on a filled and
 * outlined box.
 */
public class TextData extends AnnotationData {
    private static final long serialVersionUID = 1L;
    private String _text;
    private AnnotationFont _font;
    private AnnotationBrush _fontBrush;
    private AnnotationBrush _fill;
    private AnnotationPen _outline;

    public TextData() {
    }

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        _text = text;
    }

    public AnnotationFont getFont() {
        return _font;
    }

    public void setFont(AnnotationFont font) {
        _font = font;
    }

    public AnnotationBrush getFontBrush() {
        return _fontBrush;
    }

    public void setFontBrush(AnnotationBrush fontBrush) {
        _fontBrush = fontBrush;
    }

    public AnnotationBrush getFill() {
        return _fill;
    }

    public void setFill(AnnotationBrush fill) {
        _fill = fill;
    }

    public AnnotationPen getOutline() {
        return _outline;
    }

    public void setOutline(AnnotationPen outline) {
        _outline = outline;
    }

    @Override
    public TextData clone() {
        TextData data = (TextData) super.clone();
        // The text is a String and may be shared; font, brushes and outline get their own copies.
        data._font = _font == null ? null : _font.clone();
        data._fontBrush = _fontBrush == null ? null : _fontBrush.clone();
        data._fill = _fill == null ? null : _fill.clone();
        data._outline = _outline == null ? null : _outline.clone();
        return data;
    }
}
