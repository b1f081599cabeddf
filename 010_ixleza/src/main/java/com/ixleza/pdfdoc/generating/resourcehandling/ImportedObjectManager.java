package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The objects imported from a source document while its pages are
 * imported, so that each is imported once.
 */
public class ImportedObjectManager
{
}
