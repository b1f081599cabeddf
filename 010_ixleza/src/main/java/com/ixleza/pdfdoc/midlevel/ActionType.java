package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Values of an action's S entry, each with its PDF name. */
@AtalaInternal
public enum ActionType
{
	GOTO("GoTo"),
	GOTO_R("GoToR"),
	GOTO_E("GoToE"),
	LAUNCH("Launch"),
	THREAD("Thread"),
	URI("URI"),
	SOUND("Sound"),
	MOVIE("Movie"),
	HIDE("Hide"),
	NAMED("Named"),
	SUBMIT_FORM("SubmitForm"),
	RESET_FORM("ResetForm"),
	IMPORT_DATA("ImportData"),
	JAVA_SCRIPT("JavaScript"),
	SET_OCG_STATE("SetOCGState"),
	RENDITION("Rendition"),
	TRANS("Trans"),
	GOTO_3D_VIEW("GoTo3DView");

	private final String pdfName;

	private ActionType(String pdfName)
	{
		this.pdfName = pdfName;
	}

	@Override
	public String toString()
	{
		// Gives the PDF name, not the constant name: GOTO_R prints as GoToR.
		return this.pdfName;
	}
}
