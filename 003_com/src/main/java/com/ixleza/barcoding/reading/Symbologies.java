package com.ixleza.barcoding.reading;

/**
 * No symbologies are defined, and the default set is empty.
 */
public enum Symbologies
{
}
