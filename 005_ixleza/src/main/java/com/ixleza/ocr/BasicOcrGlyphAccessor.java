package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * A basic glyph accessor.
 */
public class BasicOcrGlyphAccessor implements OcrGlyphAccessor {
    private OcrGlyph glyph;
    private String text;
    private Rectangle bounds;
    private String fontName;
    private EnumSet<FontStyle> fontStyle;
    private float fontSize;
    private Color color;
    private double confidence = 1.0d;
    private int baseline;

    /**
     * Initializes a new instance with black color and full confidence.
     * @param   text        The text of the accessor.
     * @param   fontName    The name of the font used by the accessor.
     * @param   fontStyle   The style of the font used by the accessor.
     * @param   fontSize    The size of the font used by the accessor.
     */
    public BasicOcrGlyphAccessor(char text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize) {
        init(text, fontName, fontStyle, fontSize,
            Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
    }

    /**
     * Initializes a new instance with full confidence.
     * @param   text        The text of the accessor.
     * @param   fontName    The name of the font used by the accessor.
     * @param   fontStyle   The style of the font used by the accessor.
     * @param   fontSize    The size of the font used by the accessor.
     * @param   color       The color of the accessor.
     */
    public BasicOcrGlyphAccessor(char text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color) {
        init(text, fontName, fontStyle, fontSize, color, 1.0);
    }

    /**
     * Initializes a new instance.
     * @param   text        The text of the accessor.
     * @param   fontName    The name of the font used by the accessor.
     * @param   fontStyle   The style of the font used by the accessor.
     * @param   fontSize    The size of the font used by the accessor.
     * @param   color       The color of the accessor.
     * @param   confidence  The confidence of the accessor (where 0.0 is low and 1.0 is high confidence).
     */
    public BasicOcrGlyphAccessor(char text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color, double confidence) {
        init(text + "", fontName, fontStyle, fontSize, color, confidence);
    }

    /**
     * Initializes a new instance with black color and full confidence.
     * @param   text        The text of the accessor.
     * @param   fontName    The name of the font used by the accessor.
     * @param   fontStyle   The style of the font used by the accessor.
     * @param   fontSize    The size of the font used by the accessor.
     */
    public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize) {
        init(text, fontName, fontStyle, fontSize,
            Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
    }

    /**
     * Initializes a new instance with full confidence.
     * @param   text        The text of the accessor.
     * @param   fontName    The name of the font used by the accessor.
     * @param   fontStyle   The style of the font used by the accessor.
     * @param   fontSize    The size of the font used by the accessor.
     * @param   color       The color of the accessor.
     */
    public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color) {
        init(text, fontName, fontStyle, fontSize, color, 1.0);
    }

    /**
     * Initializes a new instance.
     * @param   text        The text of the accessor.
     * @param   fontName    The name of the font used by the accessor.
     * @param   fontStyle   The style of the font used by the accessor.
     * @param   fontSize    The size of the font used by the accessor.
     * @param   color       The color of the accessor.
     * @param   confidence  The confidence of the accessor (where 0.0 is low and 1.0 is high confidence).
     */
    public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyle, float fontSize, Color color, double confidence) {
        init(text, fontName, fontStyle, fontSize, color, confidence);
    }


    private void init(char text, String fontName, EnumSet<FontStyle> fontStyle,
                    float fontSize, Color color, double confidence) {
        init(text + "", fontName, fontStyle, fontSize, color, 1.0);
    }

    private void init(String text, String fontName, EnumSet<FontStyle> fontStyle,
                    float fontSize, Color color, double confidence) {
        this.text = text;
        this.fontName = fontName;
        this.fontStyle = EnumSet.copyOf(fontStyle);
        this.fontSize = fontSize;
        this.color = color;
        this.confidence = confidence;
    }

    /**
     * The actual font used for the match.
     * @param   dpi         The DPI of of the image.
     * @param   fontMapper  An implementation that will determine how the font will be mapped to a font on the system.
     * @param   fontBuilder An implementation that will build the font as required.
     * @return  A Font to use.
     * @throws  OcrException if the font cannot be built.
     */
    @Override
    public final Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException {
    	try
		{
			if(fontMapper == null) throw new IllegalArgumentException(strings[2]);
		}
		catch(OcrException e)
		{
			throw e;
		}
		try
		{
			if(fontBuilder == null) throw new IllegalArgumentException(strings[3]);
		}
		catch(OcrException e)
		{
			throw e;
		}
        FontFamily fontFamily = getFontFamily(fontMapper);
        EnumSet<FontStyle> styles = fontMapper.remapStyle(fontFamily, fontStyle);
        return fontBuilder.buildFont(fontFamily, fontSize, styles);
    }

    /**
     * Gets the name of the font to use for the accessor.
     * @param   fontMapper  An implementation that will determine how the font will be mapped to a font on the system.
     * @return  The name of the font to use.
     */
    @Override
    public final String getFontName(FontMapper fontMapper) {
    	try
		{
			if(fontMapper == null) throw new IllegalArgumentException(strings[4]);
		}
		catch(IllegalArgumentException e)
		{
			throw e;
		}
        return fontMapper.mapToFontName(fontName);
    }

    /**
     * Gets the family of the font to use for the accessor.
     * @param   fontMapper  An implementation that will determine how the font will be mapped to a font on the system.
     * @return  A FontFamily to use.
     */
    @Override
    public final FontFamily getFontFamily(FontMapper fontMapper) {
    	try
		{
			if(fontMapper == null) throw new IllegalArgumentException(strings[1]);
		}
		catch(IllegalArgumentException e)
		{
			throw e;
		}
        return fontMapper.mapToFontFamily(fontName);
    }

    /**
     * Gets the style of the font to use for the accessor.
     * @param   fontMapper  An implementation that will determine how the font will be mapped to a font on the system.
     * @return  An EnumSet of FontStyles to use.
     */
    @Override
    public final EnumSet<FontStyle> getFontStyle(FontMapper fontMapper) {
    	try
		{
			if(fontMapper == null) throw new IllegalArgumentException(strings[0]);
		}
		catch(IllegalArgumentException e)
		{
			throw e;
		}
        FontFamily family = getFontFamily(fontMapper);
        return fontMapper.remapStyle(family, fontStyle);
    }

    /**
     * Gets the size of the font used by the accessor.
     * @param   dpi The DPI of of the image.
     * @return  The size of the font.
     */
    @Override
    public final float getFontSize(Dpi dpi) { return fontSize; }

    /**
     * Accessor to the parent glyph.
     *
     * @return  The parent OcrGlyph of this accessor.
     */
    @Override
    public final OcrGlyph getGlyph() { return glyph; }

    /**
     * Sets the parent OcrGlyph.
     *
     * @param   parentGlyph The OcrGlyph that is the parent of this accessor.
     */
    @Override
    public final void setGlyph(OcrGlyph parentGlyph) { glyph = parentGlyph; }

    /**
     * Accessor to the bounds of the object.
     * @return  The bounds of the object.
     */
    @Override
    public final Rectangle getBounds() { return bounds; }

    /**
     * Sets the bounds of this accessor.
     * @param   bounds  The bounds of the accessor.
     */
    @Override
    public final void setBounds(Rectangle bounds) { this.bounds = bounds; }

    /**
     * Accessor to the baseline position.
     * @return  The baseline position of the accessor.
     */
    @Override
    public final int getBaseline() { return baseline; }

    /**
     * Accessor used to set the baseline position.
     * @param   baseline    Baseline position of the accessor.
     */
    @Override
    public final void setBaseline(int baseline) { this.baseline = baseline; }

    /**
     * Accessor to the text of the object.
     * @return  The text of the object.
     */
    @Override
    public final String getText() { return text; }

    /**
     * Accessor to the first character of the text.
     * @return  The first character of the text.
     */
    @Override
    public final char getChar() { 
    	return text.charAt(0);
    }

    /**
     * Accessor to determine if the OcrAccessor represents and entire OcrWord, or a subset.
     *
     * @return  always true for this accessor.
     */
    @Override
    public final boolean isSingleton() { return true; }

    /**
     * Accessor to the confidence of the object (where 0.0 is low and 1.0 is high confidence).
     * @return  The confidence of the object (where 0.0 is low and 1.0 is high confidence).
     */
    @Override
    public final double getConfidence() { return confidence; }

    /**
     * Accessor to the color of the object.
     * @return  The color of the object.
     */
    @Override
    public final Color getColor() { return color; }

    /**
     * Setter for the color of the object.
     *
     * @param   color   The color of the accessor.
     */
    @Override
    public final void setColor(Color color) { this.color = color; }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // tests the length first: an empty string has nothing to unmask
            while (position < chars.length) {
                int mask;
                switch (position % 5) {
                    case 0: mask = 70; break;
                    case 1: mask = 29; break;
                    case 2: mask = 1; break;
                    case 3: mask = 96; break;
                    default: mask = 120; break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
