package com.ixleza.imaging.codec.pdf;

/**
 * The owner of the colour-space objects (indexed palette, ICC profile) an
 * image is written with.
 */
interface PdfImageResource {
}
