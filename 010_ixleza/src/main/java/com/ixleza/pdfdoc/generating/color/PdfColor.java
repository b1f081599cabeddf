package com.ixleza.pdfdoc.generating.color;

/**
 * A colour used to fill or stroke; see {@link PdfColorFactory}.
 */
public interface PdfColor
{
}
