package org.jpedal.external;

/**
 * Custom glyph handling a client can give the decoder.
 */
public interface GlyphHandler {
}
