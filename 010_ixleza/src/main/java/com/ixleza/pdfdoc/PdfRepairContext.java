package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

/**
 * A RepairContext for operating within a PdfDocument, a
 * PdfGeneratedDocument or a PdfDocumentSigner.
 */
@AtalaInternal
public abstract class PdfRepairContext extends RepairContext {
    DocumentHandler handler;
    private Object document;
    public PdfRepairContext(Object doc) {
	super();
	if (doc == null)
	    throw new IllegalArgumentException(strs[1]);
	document = doc;
	PdfDocument pdfDoc = TypeCast.as(doc, PdfDocument.class);
	if (pdfDoc != null)
	    handler = new PdfDocumentHandler(pdfDoc);
	else {
	    PdfGeneratedDocument genDoc = TypeCast.as(doc, PdfGeneratedDocument.class);
	    if (genDoc != null) {
		handler = new GeneratedDocumentHandler(genDoc);
	    }
	    else {
		PdfDocumentSigner signer = TypeCast.as(doc, PdfDocumentSigner.class);
		if (signer != null)
		    handler = new SignerHandler(signer);
		else
		    throw new IllegalArgumentException(strs[0] + doc.getClass().getName());
	    }
	}
    }

    public final int getPageCount() {
	return handler.getPageCount();
    }

    public final Object getDoc() {
	return document;
    }

    public final RepairOptions getRepairOptions() {
	return handler.getRepairOptions();
    }
    
    /**
     * Check if this problem is repairable, and if it is, repair it
     * and report the problem to the options listeners and add it to the
     * returns list.
     */
    public final boolean reportProblem(Object context,
				       BaseProblem problem,
				       ProblemList returns) {
	if (context == null)
	    throw new IllegalArgumentException(strs[3]);
	if (problem == null) 
	    throw new IllegalArgumentException(strs[2]);
	
	ProblemEvent e = new ProblemEvent(this, problem);
	if (getRepairOptions() == null)
	    return false;
	if (!repairThisProblem(context, problem, getRepairOptions())) 
	    return false;
	getRepairOptions().fireProblemEncountered(e);
	returns.add(problem);
	return true;
    }
    
    protected abstract boolean repairThisProblem(Object context,
						 BaseProblem problem,
						 RepairOptions options);

    // strings are stored XOR-encoded with a repeating five-character key
    private static String[] decode(String[] values) {
	for (int i = 0; i < values.length; i++) {
	    char[] chars = values[i].toCharArray();
	    for (int j = 0; j < chars.length; j++) {
		int key;
		switch (j % 5) {
		    case 0:
			key = 34;
			break;
		    case 1:
			key = 83;
			break;
		    case 2:
			key = 83;
			break;
		    case 3:
			key = 39;
			break;
		    default:
			key = 5;
			break;
		}
		chars[j] = (char) (chars[j] ^ key);
	    }
	    values[i] = new String(chars).intern();
	}
	return values;
    }

    private static final String[] strs = decode(new String[] {
	/*0*/ 		"LZ]MQZORt}{{zJwtx=,553B8tyRO]Z~l\u0004z}}zZZtN=3",
	/*1*/ 		"LZ]MQZORt}{{zyyz(J\u0003B45N",
	/*2*/ 		"LZ]MQZORt}{{zyyB8tyR}(Ouy~[R]x~}J\u0003B45N",
	/*3*/ 		"LZ]MQZORt}{{zyyB8tyR}(mJ_wHz\u0003B45N"
        });
}
