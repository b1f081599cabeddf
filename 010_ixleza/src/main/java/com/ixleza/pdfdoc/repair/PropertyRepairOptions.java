package com.ixleza.pdfdoc.repair;

/**
 * Repair options for the entries of a document's dictionaries.
 */
public class PropertyRepairOptions
{
}
