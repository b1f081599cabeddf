package com.ixleza.pdfdoc.generating.rendering;

/**
 * How glyphs are painted (the PDF text rendering modes 0..7).
 */
public enum PdfTextRenderMode
{
	/**
	 * Keep this order: ordinal() is written as the PDF Tr value 0..7.
	 */
	FILL, STROKE, FILL_STROKE, INVISIBLE, FILL_CLIP, STROKE_CLIP, FILL_STROKE_CLIP, CLIP;

	/**
	 * @return the PDF text rendering mode value of this mode.
	 */
	public int toMLTextRenderMode()
	{
		return ordinal();
	}

	boolean fills()
	{
		return this == FILL || this == FILL_STROKE || this == FILL_CLIP || this == FILL_STROKE_CLIP;
	}

	boolean strokes()
	{
		return this == STROKE || this == FILL_STROKE || this == STROKE_CLIP || this == FILL_STROKE_CLIP;
	}
}
