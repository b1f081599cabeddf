package com.ixleza.pdfdoc.generating.importing;

/**
 * The resource names of an imported page or template. Generated pages and
 * templates have none (null).
 */
public class ImportResourceInfo
{
}
