package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

/**
 * A font added to a document's resources.
 */
public class PdfFontResource extends PdfResource
{
}
