package com.ixleza.fonts;

/** Describes the font in a file. */
public interface FontInfoProvider {

	FontInfo getInfo(String path);
}
