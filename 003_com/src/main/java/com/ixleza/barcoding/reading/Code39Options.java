package com.ixleza.barcoding.reading;

/**
 * No options are defined, so a set of them is always empty.
 */
public enum Code39Options
{
}
