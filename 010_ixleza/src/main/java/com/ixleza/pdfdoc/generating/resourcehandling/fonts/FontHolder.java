package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.TrueTypeFontData;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.products.AtalaInternal;

/**
 * The mid-level font objects of a font resource.
 */
@AtalaInternal
public class FontHolder {
    private TrueTypeFontData ttFont;
    private Type0Font type0Font;

    public final void setTTFont(TrueTypeFontData value) {
        ttFont = value;
    }

    public final void setType0Font(Type0Font value) {
        type0Font = value;
    }
}
