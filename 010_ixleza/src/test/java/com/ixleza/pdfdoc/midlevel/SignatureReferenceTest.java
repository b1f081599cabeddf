package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.MemoryImageOutputStream;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SignatureReferenceTest
{
	@Test
	void aCertificationReferenceIsWrittenAndReadBack() throws Exception
	{
		SignatureReference reference = new SignatureReference();
		reference.setTransformMethod(TransformMethod.DOC_MDP);
		DocMdpTransformParams params = new DocMdpTransformParams();
		params.setP(2);
		params.setV("1.2");
		reference.setTransformParams(params);
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		reference.toStream(null, new PdfDocumentWriter(out));
		// ISO-8859-1 maps every byte to one char, and collapsing whitespace keeps the checks
		// independent of the writer's line breaks.
		String text = new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " ");
		assertTrue(text.contains("/Type /SigRef") && text.contains("/TransformMethod /DocMDP"), text);
		// V is set as a string yet written as a name, /1.2.
		assertTrue(text.contains("/TransformParams << /P 2 /V /1.2 >>"), text);

		PdfDictionary dict = new PdfDictionary();
		dict.put("TransformMethod", new PdfName("FieldMDP"));
		PdfDictionary paramsDict = new PdfDictionary();
		paramsDict.put("Action", new PdfName("All"));
		dict.put("TransformParams", paramsDict);
		// The dict has no /Type; the class to build is passed in.
		SignatureReference read = (SignatureReference)AbstractPdfObject.fromFilePdfDict(null, dict, SignatureReference.class, null);
		assertEquals(TransformMethod.FIELD_MDP, read.getTransformMethod());
		// the key that picks the parameters' subtype is hidden and blank: they stay the base type, their entries kept
		assertEquals(TransformParams.class, read.getTransformParams().getClass());
		assertEquals("All", read.getTransformParams().getExtraEntries().get("Action").toString());
	}
}
