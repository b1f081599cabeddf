package com.ixleza.pdfdoc.generating.rendering;

/**
 * Maps one string to another (e.g. a global font name to the local name a
 * DA string uses).
 */
public interface StringMappingFunc
{
	String map(String value);
}
