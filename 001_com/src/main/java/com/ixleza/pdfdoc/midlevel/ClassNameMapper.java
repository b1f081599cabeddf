package com.ixleza.pdfdoc.midlevel;

import java.util.Arrays;
import java.util.List;

/** Maps the .NET type names written in annotation XMP onto Java class names. */
public final class ClassNameMapper {

	private static final String ANNOTATE_PACKAGE = "com.ixleza.annotate.";

	private static final List<String> POINT_TYPES = Arrays.asList("System.Drawing.Point", "System.Drawing.PointF",
			"System.Drawing.Size", "System.Drawing.SizeF");

	private ClassNameMapper() {
	}

	/**
	 * The Java class name of a .NET type name (assembly qualification dropped): an annotation type becomes
	 * the class of the same simple name in com.ixleza.annotate, a point or size struct a Point2D.Double;
	 * any other name is returned as it is.
	 */
	public static String toJavaClassName(String typeName) {
		// This drops the assembly qualification: "Ns.Type, Asm, Version=1" gives "Ns.Type".
		String name = typeName.split(",")[0].trim();
		if (POINT_TYPES.contains(name))
			return "java.awt.geom.Point2D$Double";
		// Only the simple name after the last dot counts, so the .NET namespace is ignored.
		String annotationClass = ANNOTATE_PACKAGE + name.substring(name.lastIndexOf('.') + 1);
		try {
			// Passing false checks that the class exists without running its static initialisers.
			Class.forName(annotationClass, false, ClassNameMapper.class.getClassLoader());
			return annotationClass;
		} catch (ClassNotFoundException e) {
			// The untrimmed typeName comes back, still with its assembly qualification.
			return typeName;
		}
	}
}
