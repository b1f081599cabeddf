package com.ixleza.pdfdoc.digitalsignatures;

/**
 * How serious a signature validation error is: a FATAL error makes the signature invalid.
 */
public enum SignatureValidationErrorSeverity {
	/**
	 * WARNING comes first, so severities compare by ordinal from mild to fatal.
	 */
	WARNING,
	FATAL
}
