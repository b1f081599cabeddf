package com.ixleza.ocr.utils;

/**
 * Holds the licence information of a licensed object.
 */
public class AtalaLicense {
}
