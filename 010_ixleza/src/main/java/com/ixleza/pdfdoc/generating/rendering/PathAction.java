package com.ixleza.pdfdoc.generating.rendering;

/** What a path operation does with its points. */
public enum PathAction
{
	MOVE, LINE, CURVE, CLOSE
}
