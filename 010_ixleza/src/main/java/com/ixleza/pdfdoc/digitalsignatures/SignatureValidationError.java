package com.ixleza.pdfdoc.digitalsignatures;

/**
 * A problem found while checking a signature.
 */
public class SignatureValidationError
{
	private final SignatureValidationErrorSeverity severity;
	private final String message;

	/**
	 * SignatureDecoder adds only FATAL errors, each with a message naming what failed.
	 */
	public SignatureValidationError(SignatureValidationErrorSeverity severity, String message)
	{
		this.severity = severity;
		this.message = message;
	}

	public SignatureValidationErrorSeverity getSeverity()
	{
		return severity;
	}

	public String getMessage()
	{
		return message;
	}
}
