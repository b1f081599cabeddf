package com.ixleza.imaging.webcontrols.formfields;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names the fields that have no name of their own, so that the web client can
 * tell them apart, and takes such names apart again. A generated name is the
 * base name, '#' and the index of the field among its siblings.
 */
final class PdfNameGenerator {
	private static final Pattern GeneratedName = Pattern.compile("(.*)#(\\d+)");

	private PdfNameGenerator() {
	}

	public static String GenerateName(String base, int index) {
		return (base == null ? "" : base) + "#" + index;
	}

	/**
	 * @return the partial name of the field: the last part of its full name;
	 *         for a generated name its base ("" when it had none), and the
	 *         index goes to outIndex.
	 */
	public static String StripGeneratedName(String fullName, AtomicInteger outIndex) {
		String partialName = fullName.substring(fullName.lastIndexOf('.') + 1);
		Matcher matcher = GeneratedName.matcher(partialName);
		if (!matcher.matches()) {
			return partialName;
		}
		outIndex.set(Integer.parseInt(matcher.group(2)));
		return matcher.group(1);
	}
}
