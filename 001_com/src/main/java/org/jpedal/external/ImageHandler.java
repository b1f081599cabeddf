package org.jpedal.external;

/**
 * Custom image handling a client can give the decoder.
 */
public interface ImageHandler {
}
